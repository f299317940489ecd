// Stand-in for the game's CameraRenderState: what the camera looks from this frame.
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
    public CameraEntityRenderState entityRenderState;
}
