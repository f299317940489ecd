// Stand-in for renderpearl's BackendRenderPipeline: what the backend needs to build one pipeline's program.
package com.mojang.renderpearl.backend.api;

import com.mojang.renderpearl.api.vertex.VertexFormat;

import java.util.List;

public class BackendRenderPipeline {
    public record CreateInfo(String name, VertexFormat vertexFormat, List<String> uniforms) {
        public enum Shader {
            VERTEX,
            FRAGMENT
        }
    }
}
