package com.prinolia.combat;

/**
 * Alert state of the item alerts' six slots (four armour pieces, main hand, offhand): whether each
 * item is below its threshold, since when, and when the alert sound last played.
 */
public final class AlertSlots {
    public static final String[] SLOT_LABELS = {"Helmet", "Chestplate", "Leggings", "Boots", "Main Hand", "Offhand"};
    public static final String[] SLOT_KEYS = {"helmet", "chestplate", "leggings", "boots", "mainHand", "offhand"};
    /** Threshold modes: durability percent, remaining uses. */
    public static final int MODE_PERCENT = 0;
    public static final int MODE_USES = 1;
    public static final int MAX_USES = 9999;
    /** The alert sound plays at most this often. */
    public static final long SOUND_GAP_MS = 3000L;

    private final Object[] items = new Object[SLOT_KEYS.length];
    private final boolean[] alerting = new boolean[SLOT_KEYS.length];
    private final int[] remaining = new int[SLOT_KEYS.length];
    private final int[] maxDamage = new int[SLOT_KEYS.length];
    private final long[] alertStart = new long[SLOT_KEYS.length];
    private long lastSoundMs = Long.MIN_VALUE;

    public void reset() {
        for (int i = 0; i < SLOT_KEYS.length; i++) {
            items[i] = null;
            alerting[i] = false;
            remaining[i] = 0;
            maxDamage[i] = 0;
            alertStart[i] = 0L;
        }
        lastSoundMs = Long.MIN_VALUE;
    }

    /**
     * Records a slot's item; it alerts while {@code active} and at or below the threshold.
     *
     * @return true when the slot starts alerting (newly below, or another item below), so the sound is wanted
     */
    public boolean update(int slot, Object item, int rem, int max, boolean active, int mode, int threshold, long now) {
        boolean below = active && item != null && max > 0
                && (mode == MODE_USES ? rem <= threshold : percentOf(rem, max) <= threshold);
        boolean started = below && (!alerting[slot] || items[slot] != item);
        if (started) alertStart[slot] = now;
        alerting[slot] = below;
        items[slot] = item;
        remaining[slot] = rem;
        maxDamage[slot] = max;
        return started;
    }

    /** True, and the sound counted as played, when the last one is long enough ago. */
    public boolean isSoundDue(long now) {
        if (lastSoundMs != Long.MIN_VALUE && now - lastSoundMs < SOUND_GAP_MS && now >= lastSoundMs) return false;
        lastSoundMs = now;
        return true;
    }

    public boolean isAlerting(int slot) { return alerting[slot]; }

    public int getRemaining(int slot) { return remaining[slot]; }

    public int getMaxDamage(int slot) { return maxDamage[slot]; }

    public long getAlertStart(int slot) { return alertStart[slot]; }

    /** Percent thresholds run 1..100, use thresholds 1..{@link #MAX_USES}. */
    public static int clampThreshold(int mode, int value) {
        return Math.max(1, Math.min(mode == MODE_USES ? MAX_USES : 100, value));
    }

    /** Mixes two RGB colours channel by channel; 0 gives {@code from}, 1 gives {@code to}. */
    public static int blendColor(int from, int to, float t) {
        float f = MathUtil.clamp01(t);
        int r = Math.round(((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * f);
        int g = Math.round(((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * f);
        int b = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * f);
        return r << 16 | g << 8 | b;
    }

    /**
     * How far a flashing line is towards the alert colour: it swings 0..1 twice a second for
     * {@code periodMs} after the alert started, then stays at 1.
     */
    public static float flashPhase(long start, long now, long periodMs) {
        long elapsed = now - start;
        if (elapsed < 0 || elapsed >= periodMs) return 1f;
        float t = (elapsed % 500L) / 500f;
        return t < 0.5f ? 1f - 2f * t : 2f * t - 1f;
    }

    /** "40%" in percent mode, the remaining uses in uses mode. */
    public static String formatValue(int mode, int rem, int max) {
        return mode == MODE_USES ? Integer.toString(rem) : percentOf(rem, max) + "%";
    }

    private static int percentOf(int rem, int max) {
        if (max <= 0) return 0;
        return (int) Math.round(100.0 * Math.max(0, Math.min(max, rem)) / max);
    }
}
