// Stand-in for the game's ColoredRectangleRenderState: a filled rectangle recorded by fill().
package net.minecraft.client.renderer.state.gui;

import net.minecraft.client.gui.navigation.ScreenRectangle;

public record ColoredRectangleRenderState(ScreenRectangle bounds, int color) implements GuiElementRenderState {
}
