package com.prinolia.core;

import com.prinolia.core.render.FrameSkipCache;

/**
 * Guard flag used by core startup and render-state hooks.
 */
public final class GuardState {

    private static boolean active;

    static {
        if (!isInactive()) setActive(true);
    }

    private GuardState() {}

    public static void markRenderDirty() {
        // frame cache state owns the render redraw flag in core
        FrameSkipCache.markDirty();
    }

    public static void reset() {
        // nothing to reset
    }

    public static void setActive(boolean value) {
        active = value;
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isInactive() {
        return !isActive();
    }
}
