// Stand-in for renderpearl's GlCommandEncoder: records GPU commands for the OpenGL backend; the stand-in draws and clears nothing.
package com.mojang.renderpearl.backend.opengl;

import com.mojang.renderpearl.api.textures.GpuTexture;

public class GlCommandEncoder {
    public void clearDepthTexture(GpuTexture depthTexture, double clearDepth) {
    }
}
