// Stand-in for the game's GuiItemRenderState: an item icon recorded for drawing, with its bounds.
package net.minecraft.client.renderer.state.gui;

import net.minecraft.client.gui.navigation.ScreenRectangle;

public record GuiItemRenderState(int x, int y, ScreenRectangle bounds) {
}
