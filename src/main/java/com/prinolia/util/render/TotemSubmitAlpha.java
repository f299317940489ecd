package com.prinolia.util.render;

/**
 * Shared alpha for totem rendering; {@code alpha} applies only while {@code active} is set.
 */
public final class TotemSubmitAlpha {

    public static boolean active = false;
    public static float alpha = 1f;

    private TotemSubmitAlpha() {}

    /** Sets the alpha and marks it active. */
    public static void begin(float alpha) {
        TotemSubmitAlpha.alpha = alpha;
        active = true;
    }

    /** Clears the active flag and resets the alpha to fully opaque. */
    public static void end() {
        active = false;
        alpha = 1f;
    }
}
