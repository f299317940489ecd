// Stand-in for renderpearl's GlStateManager: GL calls with the bound state cached (no GL here).
package com.mojang.renderpearl.backend.opengl;

public final class GlStateManager {
    private static int readFbo;
    private static int writeFbo;

    private GlStateManager() {
    }

    public static void _glBindFramebuffer(int target, int framebuffer) {
        readFbo = framebuffer;
        writeFbo = framebuffer;
    }
}
