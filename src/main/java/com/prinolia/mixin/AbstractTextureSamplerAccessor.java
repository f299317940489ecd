/*
 * Exposes a setter for AbstractTexture's sampler field, so the GpuSampler of an existing texture
 * can be replaced.
 */
package com.prinolia.mixin;

import com.mojang.renderpearl.api.textures.GpuSampler;

import net.minecraft.client.renderer.texture.AbstractTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractTexture.class)
public interface AbstractTextureSamplerAccessor {

    @Accessor("sampler")
    void prinolia$setSampler(GpuSampler sampler);
}
