// Stand-in for the game's PictureInPictureRenderState: a picture-in-picture GUI element (e.g. an entity view).
package net.minecraft.client.renderer.state.gui.pip;

import net.minecraft.client.gui.navigation.ScreenRectangle;

public interface PictureInPictureRenderState {
    ScreenRectangle bounds();
}
