package com.prinolia.combat;

/** Small number helpers shared by the HUD modules. */
public final class MathUtil {
    private MathUtil() {}

    /** The value held to 0..1; NaN counts as 0. */
    public static float clamp01(float value) {
        if (!(value > 0f)) return 0f;
        return Math.min(1f, value);
    }
}
