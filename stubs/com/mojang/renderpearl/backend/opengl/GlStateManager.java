// Stand-in for renderpearl's GlStateManager: GL calls with the bound state cached (no GL here).
package com.mojang.renderpearl.backend.opengl;

public final class GlStateManager {
    private static int readFbo;
    private static int writeFbo;

    private GlStateManager() {
    }

    private static boolean depthMask;
    private static boolean scissorTest;

    public static void _depthMask(boolean mask) {
        depthMask = mask;
    }

    public static void _disableScissorTest() {
        scissorTest = false;
    }

    public static void _glBindFramebuffer(int target, int framebuffer) {
        readFbo = framebuffer;
        writeFbo = framebuffer;
    }
}
