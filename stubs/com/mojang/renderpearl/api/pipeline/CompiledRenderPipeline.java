// Stand-in for renderpearl's CompiledRenderPipeline: a pipeline compiled on the device.
package com.mojang.renderpearl.api.pipeline;

public class CompiledRenderPipeline {
}
