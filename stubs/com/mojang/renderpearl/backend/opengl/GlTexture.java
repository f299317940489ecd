// Stand-in for renderpearl's GlTexture: an OpenGL texture by its id.
package com.mojang.renderpearl.backend.opengl;

import com.mojang.renderpearl.api.textures.GpuTexture;

public class GlTexture extends GpuTexture {
    protected final int id;

    protected GlTexture(int id) {
        super(1);
        this.id = id;
    }
}
