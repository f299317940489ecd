// Stand-in for the game's RenderType: a named set of draw settings for a batch of geometry.
package net.minecraft.client.renderer.rendertype;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

public class RenderType {
    private final String name;
    private final RenderPipeline pipeline;
    private final boolean canConsolidateConsecutiveGeometry;

    public RenderType(String name) {
        this(name, null, false);
    }

    public RenderType(String name, RenderPipeline pipeline, boolean canConsolidateConsecutiveGeometry) {
        this.name = name;
        this.pipeline = pipeline;
        this.canConsolidateConsecutiveGeometry = canConsolidateConsecutiveGeometry;
    }

    public RenderPipeline pipeline() {
        return pipeline;
    }

    // Whether geometry of this type drawn one after another may go into one batch.
    public boolean canConsolidateConsecutiveGeometry() {
        return canConsolidateConsecutiveGeometry;
    }

    @Override
    public String toString() {
        return name;
    }
}
