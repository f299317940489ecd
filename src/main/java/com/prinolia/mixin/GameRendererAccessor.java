/*
 * Mixin accessors on GameRenderer: getters for its overlay texture and its 3D HUD render target,
 * and a setter for the main render target.
 */
package com.prinolia.mixin;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GameRenderer.class)
public interface GameRendererAccessor {
    @Accessor("overlayTexture")
    OverlayTexture getOverlayTexture();

    @Mutable
    @Accessor("mainRenderTarget")
    void leaf$setMainRenderTarget(RenderTarget target);

    @Accessor("hud3DTarget")
    RenderTarget leaf$hud3DTarget();
}
