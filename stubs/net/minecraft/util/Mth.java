// Stand-in for the game's Mth: small math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float sin(float radians) {
        return (float) Math.sin(radians);
    }

    // The value delta of the way from start to end.
    public static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
