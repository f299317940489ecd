// Stand-in for the game's GuiEventListener: anything on a screen that can receive input.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
