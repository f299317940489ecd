// Stand-in for renderpearl's RenderPipeline: the description of one render pipeline.
package com.mojang.renderpearl.api.pipeline;

public class RenderPipeline {
    private final boolean cull;

    public RenderPipeline() {
        this(true);
    }

    public RenderPipeline(boolean cull) {
        this.cull = cull;
    }

    // Whether faces turned away from the camera are skipped.
    public boolean isCull() {
        return cull;
    }
}
