// Stand-in for renderpearl's DirectStateAccess: the OpenGL direct-state-access function set.
package com.mojang.renderpearl.backend.opengl;

import java.util.Set;
import org.lwjgl.opengl.GLCapabilities;

public class DirectStateAccess {
    public static DirectStateAccess create(GLCapabilities capabilities, Set<String> extensions, GlHeuristics heuristics) {
        return new DirectStateAccess();
    }
}
