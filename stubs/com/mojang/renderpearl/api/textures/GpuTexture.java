// Stand-in for renderpearl's GpuTexture: a texture on the graphics device, with its mip level count.
package com.mojang.renderpearl.api.textures;

public class GpuTexture {
    private final int mipLevels;

    protected GpuTexture(int mipLevels) {
        this.mipLevels = mipLevels;
    }

    public int getMipLevels() {
        return mipLevels;
    }
}
