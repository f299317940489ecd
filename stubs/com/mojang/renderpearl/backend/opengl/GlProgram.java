// Stand-in for renderpearl's GlProgram: a linked OpenGL shader program by id and label.
package com.mojang.renderpearl.backend.opengl;

public class GlProgram {
    private final int programId;
    private final String debugLabel;

    GlProgram(int programId, String debugLabel) {
        this.programId = programId;
        this.debugLabel = debugLabel;
    }
}
