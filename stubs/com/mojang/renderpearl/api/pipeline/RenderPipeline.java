// Stand-in for renderpearl's RenderPipeline: the description of one render pipeline.
package com.mojang.renderpearl.api.pipeline;

public class RenderPipeline {
}
