// Stand-in for renderpearl's GlTexture: an OpenGL texture by its id.
package com.mojang.renderpearl.backend.opengl;

public class GlTexture {
    protected final int id;

    protected GlTexture(int id) {
        this.id = id;
    }
}
