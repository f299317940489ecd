package com.prinolia.ui.anim;

public final class Motion {

    private Motion() {
    }

    /** Set at class load. */
    private static boolean enabled = true;

    /** Name of the system property holding the clock multiplier, stored encoded. */
    private static final String TIME_SCALE_PROPERTY = decode("");

    private static final double TIME_SCALE = timeScale();
    private static final long TIME_ORIGIN = System.currentTimeMillis();

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    /**
     * Current time in milliseconds. When a multiplier below {@code 1.0} is
     * configured, the time elapsed since class load is scaled by it; otherwise
     * this returns the real wall-clock time.
     */
    public static long now() {
        long real = System.currentTimeMillis();
        if (TIME_SCALE == 1.0) return real;
        return TIME_ORIGIN + Math.round((real - TIME_ORIGIN) * TIME_SCALE);
    }

    private static double timeScale() {
        try {
            double v = Double.parseDouble(System.getProperty(TIME_SCALE_PROPERTY, ""));
            return v > 0 && v <= 1 ? v : 1.0;
        } catch (NumberFormatException e) {
            return 1.0;
        }
    }

    /** Reverses the per-character XOR applied to stored strings. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 18;
                    break;
                case 4:
                    key = 6;
                    break;
                case 5:
                    key = 47;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (18 ^ key));
        }
        return new String(chars).intern();
    }

    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /** Linear blend of two packed ARGB colours. */
    public static int lerpArgb(int from, int to, float t) {
        if (t <= 0f) return from;
        if (t >= 1f) return to;
        int a0 = from >>> 24, r0 = (from >> 16) & 0xFF, g0 = (from >> 8) & 0xFF, b0 = from & 0xFF;
        int a1 = to >>> 24, r1 = (to >> 16) & 0xFF, g1 = (to >> 8) & 0xFF, b1 = to & 0xFF;
        int a = (int) (a0 + (a1 - a0) * t);
        int r = (int) (r0 + (r1 - r0) * t);
        int g = (int) (g0 + (g1 - g0) * t);
        int b = (int) (b0 + (b1 - b0) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static int withAlpha(int argb, float alpha) {
        int a = (int) Math.max(0, Math.min(255, ((argb >>> 24) & 0xFF) * alpha));
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    public static int withAlphaAbs(int argb, int a) {
        return (Math.max(0, Math.min(255, a)) << 24) | (argb & 0x00FFFFFF);
    }

    public static float staggered(float time, int index, float stagger, float duration, Easing ease) {
        if (duration <= 0f) return 1f;
        float local = time - index * stagger;
        return ease.apply(Easing.clamp01(local / duration));
    }

    /**
     * Frame-rate-independent approach toward a target. Eases {@code current}
     * toward {@code target} with the given exponential {@code rate} over a
     * step of {@code dtSeconds}.
     */
    public static float approach(float current, float target, float rate, float dtSeconds) {
        float k = 1f - (float) Math.exp(-rate * dtSeconds);
        return current + (target - current) * k;
    }

}
