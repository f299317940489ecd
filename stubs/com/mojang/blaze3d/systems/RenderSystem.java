// Stand-in for the game's RenderSystem: global render state, here only the sampler cache.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static final SamplerCache SAMPLER_CACHE = new SamplerCache();

    private RenderSystem() {}

    public static SamplerCache getSamplerCache() {
        return SAMPLER_CACHE;
    }

    /** There is one thread here, and it is the render thread. */
    public static boolean isOnRenderThread() {
        return true;
    }

    public static void resizeAllAutoStorageIndexBuffers() {
    }
}
