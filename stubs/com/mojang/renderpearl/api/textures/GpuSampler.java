// Stand-in for renderpearl's GpuSampler: a texture sampling setup (filter and edge clamping).
package com.mojang.renderpearl.api.textures;

public class GpuSampler {
    private final FilterMode filter;
    private final boolean clampToEdge;

    public GpuSampler(FilterMode filter, boolean clampToEdge) {
        this.filter = filter;
        this.clampToEdge = clampToEdge;
    }

    public FilterMode filter() {
        return filter;
    }

    public boolean clampToEdge() {
        return clampToEdge;
    }
}
