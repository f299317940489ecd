// Stand-in for the game's GuiElementRenderState: one recorded GUI element with its screen bounds.
package net.minecraft.client.renderer.state.gui;

import net.minecraft.client.gui.navigation.ScreenRectangle;

public interface GuiElementRenderState {
    ScreenRectangle bounds();
}
