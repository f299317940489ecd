// Stand-in for the game's GuiSkinRenderState: a player model drawn inside a GUI element.
package net.minecraft.client.renderer.state.gui.pip;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.model.Model;
import net.minecraft.resources.Identifier;

public record GuiSkinRenderState(Model.Simple playerModel, Identifier texture, float animationProgress,
        float rotationX, float rotationY, int x0, int y0, int x1, int y1, float scale,
        ScreenRectangle scissorArea) implements PictureInPictureRenderState {
    @Override
    public ScreenRectangle bounds() {
        return new ScreenRectangle(x0, y0, x1 - x0, y1 - y0);
    }
}
