// Stand-in for the game's GameRenderer: owns the camera, render targets and overlay texture.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.CrossFrameResourcePool;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.texture.OverlayTexture;

public class GameRenderer {
    private final Camera mainCamera;
    private final OverlayTexture overlayTexture = new OverlayTexture();
    private final CrossFrameResourcePool resourcePool = new CrossFrameResourcePool();
    private final RenderTarget mainRenderTarget;
    private final RenderTarget hud3DTarget;

    public GameRenderer(Camera mainCamera, RenderTarget mainRenderTarget) {
        this.mainCamera = mainCamera;
        this.mainRenderTarget = mainRenderTarget;
        this.hud3DTarget = new RenderTarget(mainRenderTarget.width, mainRenderTarget.height);
    }

    public Camera mainCamera() {
        return mainCamera;
    }

    public RenderTarget mainRenderTarget() {
        return mainRenderTarget;
    }
}
