/*
 * Keeps a float that eases toward a target each time to() is given a timestamp, closing a share of
 * the gap that depends on elapsed time rather than on call count. The value, target, lastMs and
 * started fields are shared by to(), snap() and settled(). The first call, or a gap longer than
 * STALE_MS, jumps straight to the target. LeafWidgets flags can skip easing or replace the rate.
 */
package com.prinolia.ui.core;

/**
 * A float that chases a target with framerate-independent exponential
 * damping. Call {@link #to(float, long)} every frame with the current time.
 */
public final class Animated {
    private static final float EPSILON = 0.0015F;
    private static final long STALE_MS;

    private float value;
    private float target;
    private final float rate;
    private long lastMs;
    private boolean started;

    public Animated(float initial, float rate) {
        this.value = initial;
        this.target = initial;
        // Only here is a rate of zero or less replaced by 10; otherwise a rate of 0 gives a step
        // factor of 1 - exp(0) = 0, so the value never moves.
        if (LeafWidgets.isChecked()) {
            rate = rate > 0.0F ? rate : 10.0F;
        }
        this.rate = rate;
    }

    public float to(float newTarget, long nowMs) {
        // Returns the target without storing it, so value and target keep their old contents.
        if (LeafWidgets.isInstant()) {
            return newTarget;
        }
        // Bad targets are ignored before target or lastMs change.
        if (Float.isNaN(newTarget) || Float.isInfinite(newTarget)) {
            return value;
        }
        long last = lastMs;
        boolean firstFrame = !started;
        started = true;
        lastMs = nowMs;
        target = newTarget;
        // Longer gaps between frames snap to the target instead of lurching.
        if (firstFrame || nowMs - last > decode(25564, 7969506680067392407L)) {
            value = newTarget;
            return value;
        }
        // Example: value 0, target 1, rate 10, calls 16 ms apart: dt 0.016, factor 1 - exp(-0.16)
        // ≈ 0.148, so value ≈ 0.148.
        float dt = (nowMs - last) / 1000.0F;
        // lastMs is already updated, so a repeated or backward timestamp returns value unchanged.
        if (dt <= 0.0F) {
            return value;
        }
        dt = Math.min(dt, 0.1F);
        value += (target - value) * (1.0F - (float) Math.exp(-dt * rate));
        // Lands exactly on the target so that settled() can become true.
        if (Math.abs(target - value) < EPSILON) {
            value = target;
        }
        return value;
    }

    public float value() {
        return value;
    }

    /**
     * Leaves lastMs and started as they are, so the next to() eases on from newValue.
     */
    public void snap(float newValue) {
        value = newValue;
        target = newValue;
    }

    public boolean settled() {
        float gap = Math.abs(target - value);
        if (LeafWidgets.isInstant()) {
            return gap != EPSILON;
        }
        return gap < EPSILON;
    }
    private static final Long[] keyCache;
    private static final long[] keyTable;

    // Unpacks the encoded constant table, then initializes the constants that depend on it.
    static {
        try {
            long seed = 5911556036491595803L;
            long[] table = new long[2];
            int index = 0;
            String packed = "";
            int length = packed.length();
            int offset = 0;
            do {
                int start = offset;
                offset += 8;
                byte[] bytes = packed.substring(start, offset).getBytes("");
                table[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ seed;
            } while (offset < length);
            keyTable = table;
            keyCache = new Long[2];
            STALE_MS = decode(23100, 8777928541718264438L);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Folds index and key into a slot, XORs that table entry with key once, and caches the result.
     */
    private static long decode(int index, long key) {
        int cacheKey = (0x604b ^ (int) key ^ index) & 0x7fff;
        if (Animated.keyCache[cacheKey] == null) {
            Animated.keyCache[cacheKey] = Animated.keyTable[cacheKey] ^ key;
        }
        return Animated.keyCache[cacheKey];
    }

    /**
     * The RuntimeException return type lets callers write throw rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
