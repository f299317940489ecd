package com.prinolia.ui.anim;

import java.util.HashMap;
import java.util.Map;

public final class HudToggleAnim {

    public static final float IN_MS = 250f;

    public static final float OUT_MS = 150f;

    public static final float START_SCALE = 0.9f;

    /** Last visibility state seen per key; a change re-arms the timer. */
    private static final Map<String, Boolean> STATE = new HashMap<>();
    /** Millisecond timestamp of the last state change, per key. */
    private static final Map<String, Long> CHANGED_AT = new HashMap<>();
    /**
     * Last computed value per key, kept in a one-slot array so it can be
     * updated in place.
     */
    private static final Map<String, float[]> LAST = new HashMap<>();

    private HudToggleAnim() {
    }

    /** {@code 0..1} progress of the fade/scale for {@code key}, sampled now. */
    public static float alpha(String key, boolean visible) {
        return alpha(key, visible, System.currentTimeMillis());
    }

    /** Variant with an explicit timestamp. */
    public static float alpha(String key, boolean visible, long nowMillis) {
        float a = compute(key, visible, nowMillis);
        // Remember the value so current() can report it later.
        if (key != null) {
            float[] box = LAST.get(key);
            if (box == null) {
                box = new float[1];
                LAST.put(key, box);
            }
            box[0] = a;
        }
        return a;
    }

    /** Last computed alpha for {@code key} without advancing time, or 1 if untracked. */
    public static float current(String key) {
        float[] box = key == null ? null : LAST.get(key);
        return box == null ? 1f : box[0];
    }

    private static float compute(String key, boolean visible, long nowMillis) {
        if (key == null) return visible ? 1f : 0f;

        Boolean prev = STATE.get(key);
        if (prev == null) {
            STATE.put(key, visible);
            return visible ? 1f : 0f;
        }
        if (prev != visible) {
            STATE.put(key, visible);
            CHANGED_AT.put(key, nowMillis);
        }
        Long started = CHANGED_AT.get(key);
        if (started == null) return visible ? 1f : 0f;

        float duration = visible ? IN_MS : OUT_MS;
        float t = (nowMillis - started) / duration;
        if (t <= 0f) return visible ? 0f : 1f;
        if (t >= 1f) return visible ? 1f : 0f;

        // Decelerating in, accelerating out: ease-out toward the target, ease-in away.
        return visible ? Easing.OUT_CUBIC.apply(t) : (1f - t) * (1f - t);
    }

    /** Whether a panel should be drawn at all this frame (skip a fully faded-out one). */
    public static boolean shouldDraw(float alpha) {
        return alpha > 0.016f;
    }

    public static float scale(float alpha) {
        return LeafOpen.scale(alpha);
    }

    /** Multiply the ARGB alpha byte by {@code alpha}. */
    public static int fade(int argb, float alpha) {
        int a = argb >>> 24;
        int scaled = Math.round(a * Math.max(0f, Math.min(1f, alpha)));
        return (scaled << 24) | (argb & 0x00FFFFFF);
    }

    public static void reset() {
        STATE.clear();
        CHANGED_AT.clear();
        LAST.clear();
    }

}
