package com.prinolia.combat;

/** Numbers behind the saturation overlay: the blink pulse, the exhaustion strip and the food-bar icons. */
public final class OverlayMath {
    /** Length of one blink of the previewed icons. */
    private static final long PULSE_MS = 1000L;
    /** Exhaustion at which a point of saturation or food is used up. */
    private static final float MAX_EXHAUSTION = 4.0f;
    private static final int MAX_FOOD = 20;

    private OverlayMath() {}

    /** 0..1, rising and falling once per pulse. */
    public static float pulse(long nowMs) {
        double phase = Math.floorMod(nowMs, PULSE_MS) / (double) PULSE_MS;
        return (float) (0.5 - 0.5 * Math.cos(phase * 2.0 * Math.PI));
    }

    /** Width of the exhaustion strip out of {@code width}; 0 while the exhaustion is unknown (below 0). */
    public static int scaledWidth(float exhaustion, int width) {
        if (!(exhaustion > 0f)) return 0;
        return Math.round(Math.min(exhaustion, MAX_EXHAUSTION) / MAX_EXHAUSTION * width);
    }

    /** Food level after eating food worth {@code nutrition}. */
    public static int projectedFood(int food, int nutrition) {
        return Math.min(MAX_FOOD, food + Math.max(0, nutrition));
    }

    /** Saturation after eating: raised by the food's saturation, never above the food level it leaves. */
    public static float projectedSaturation(int food, float saturation, int nutrition, float foodSaturation) {
        return Math.min(projectedFood(food, nutrition), saturation + Math.max(0f, foodSaturation));
    }

    /** Icon {@code index} of the bar for a value in half icons: 0 empty, 1 half, 2 full. */
    public static int iconLevel(float value, int index) {
        float rest = value - index * 2;
        if (rest <= 0f) return 0;
        return rest >= 2f ? 2 : 1;
    }
}
