/*
 * Mixin accessor for a PostPass's private map of custom uniform buffers keyed by name; cast a
 * PostPass to this interface to reach it.
 */
package com.prinolia.mixin;

import com.mojang.renderpearl.api.buffers.GpuBuffer;

import java.util.Map;

import net.minecraft.client.renderer.PostPass;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PostPass.class)
public interface PostPassUniformsAccessor {
    @Accessor
    Map<String, GpuBuffer> getCustomUniforms();
}
