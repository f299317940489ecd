// Stand-in for the game's GuiTextRenderState: a string recorded for drawing, with its bounds.
package net.minecraft.client.renderer.state.gui;

import net.minecraft.client.gui.navigation.ScreenRectangle;

public record GuiTextRenderState(String text, int x, int y, int color, ScreenRectangle bounds) {
}
