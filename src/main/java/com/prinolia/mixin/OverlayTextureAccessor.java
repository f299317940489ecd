/*
 * Exposes the private DynamicTexture behind OverlayTexture for reading; Mixin supplies the method
 * body.
 */
package com.prinolia.mixin;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(OverlayTexture.class)
public interface OverlayTextureAccessor {
    @org.spongepowered.asm.mixin.gen.Accessor("texture")
    DynamicTexture getTexture();
}
