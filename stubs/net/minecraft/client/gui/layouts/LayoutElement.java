// Stand-in for the game's LayoutElement: something placed on screen with a position and size.
package net.minecraft.client.gui.layouts;

public interface LayoutElement {
    int getX();

    int getY();

    int getWidth();

    int getHeight();
}
