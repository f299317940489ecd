// Stand-in for renderpearl's GlHeuristics: driver quirk settings for the OpenGL backend.
package com.mojang.renderpearl.backend.opengl;

public class GlHeuristics {
}
