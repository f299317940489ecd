package com.prinolia.util.render;

import com.prinolia.platform.ClientEvents;
import net.minecraft.resources.Identifier;

/**
 * Motion blur over the world: the previous frame blended into the next. The kept frame is dropped
 * whenever the resources reload (its size or format may change), so the next frame starts afresh.
 */
public final class MotionBlurRenderer {
    private static boolean initialized;
    private static volatile boolean hasPreviousFrame;

    private MotionBlurRenderer() {
    }

    public static void initialize() {
        if (initialized) return;
        initialized = true;
        ClientEvents.onResourceReload(Identifier.fromNamespaceAndPath("prinolia", "motion_blur"), MotionBlurRenderer::reset);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Marks that a frame was kept to blend into the next one. */
    public static void keepFrame() {
        hasPreviousFrame = true;
    }

    public static boolean hasPreviousFrame() {
        return hasPreviousFrame;
    }

    static void reset() {
        hasPreviousFrame = false;
    }
}
