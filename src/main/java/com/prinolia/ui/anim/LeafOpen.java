package com.prinolia.ui.anim;

public final class LeafOpen {

    public static final float OPEN_MS = 250f;

    public static final float CLOSE_MS = 150f;

    public static final float START_SCALE = 0.9f;

    private LeafOpen() {
    }

    /** {@code 0..1} for the opening leaf (decelerating reveal), given the open start time. */
    public static float open(long openStart) {
        if (openStart == 0L) return 1f;
        float t = Math.min(1f, (System.currentTimeMillis() - openStart) / OPEN_MS);
        return Easing.OUT_CUBIC.apply(t);
    }

    /** {@code 1..0} for the closing leaf (accelerating fade-out), given the close start time. */
    public static float close(long closeStart) {
        float t = Math.min(1f, (System.currentTimeMillis() - closeStart) / CLOSE_MS);
        return (1f - t) * (1f - t);
    }

    /** The overlay-alpha to use this frame: the close value if closing, otherwise the open value. */
    public static float value(long openStart, long closeStart) {
        return closeStart != 0L ? close(closeStart) : open(openStart);
    }

    /** Whether the closing animation has finished (the leaf can be removed). */
    public static boolean closeDone(long closeStart) {
        return closeStart != 0L
                && (System.currentTimeMillis() - closeStart) >= CLOSE_MS;
    }

    public static float scale(float alpha) {
        return START_SCALE + (1f - START_SCALE) * Math.max(0f, Math.min(1f, alpha));
    }

}
