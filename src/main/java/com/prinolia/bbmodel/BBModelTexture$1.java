/*
 * A dynamic texture whose sampler switches to linear filtering with edge clamping whenever a
 * shared flag is set, and otherwise uses the default sampler.
 */
package com.prinolia.bbmodel;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuSampler;

import java.util.function.Supplier;

import net.minecraft.client.renderer.texture.DynamicTexture;

class BBModelTexture$1 extends DynamicTexture {
  /**
   * A one-element array, so whoever holds it can flip filtering after construction; getSampler
   * reads it on every call.
   */
  final boolean[] linear;

  BBModelTexture$1(Supplier<String> s, NativeImage image, boolean[] linear) {
    super(s, image);
    this.linear = linear;
  }

  @Override
  public GpuSampler getSampler() {
    if (!linear[0]) {
      return super.getSampler();
    }
    return RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR);
  }
}
