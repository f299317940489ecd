// Stand-in for the game's AbstractTexture: a texture with the sampler it is read through.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuSampler;

public abstract class AbstractTexture {
    protected GpuSampler sampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST);

    public GpuSampler getSampler() {
        return sampler;
    }

    // Reads the texture smoothed (linear) or by nearest texel from now on.
    public void setFilter(boolean blur, boolean mipmap) {
        sampler = RenderSystem.getSamplerCache().getClampToEdge(blur ? FilterMode.LINEAR : FilterMode.NEAREST);
    }
}
