package com.prinolia.anim;

/** The progress (0..1) of the mod's shared transition; the start puts it back to 0. */
public final class Transition {
    private static volatile float progress;

    private Transition() {}

    public static void setProgress(float value) {
        progress = Math.max(0f, Math.min(1f, value));
    }
}
