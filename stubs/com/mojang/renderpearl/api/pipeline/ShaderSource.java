// Stand-in for renderpearl's ShaderSource: where pipelines get their shader text from.
package com.mojang.renderpearl.api.pipeline;

public interface ShaderSource {
}
