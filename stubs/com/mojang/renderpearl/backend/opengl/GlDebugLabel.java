// Stand-in for renderpearl's GlDebugLabel: names GL objects for debuggers (does nothing here).
package com.mojang.renderpearl.backend.opengl;

public class GlDebugLabel {
    public void applyLabel(GlProgram program) {
    }
}
