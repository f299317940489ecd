// Stand-in for the game's RenderPipelines: the built-in pipelines the mod draws with.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

public final class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline();
    public static final RenderPipeline CROSSHAIR = new RenderPipeline();

    private RenderPipelines() {
    }
}
