// Stand-in for renderpearl's GlProgram: a linked OpenGL shader program by id and label.
package com.mojang.renderpearl.backend.opengl;

import java.util.List;

public class GlProgram {
    private final int programId;
    private final String debugLabel;
    private List<String> bindGroupLayouts = List.of();

    GlProgram(int programId, String debugLabel) {
        this.programId = programId;
        this.debugLabel = debugLabel;
    }

    public void setupBindGroupLayouts(List<String> uniforms) {
        this.bindGroupLayouts = List.copyOf(uniforms);
    }

    public void close() {
    }
}
