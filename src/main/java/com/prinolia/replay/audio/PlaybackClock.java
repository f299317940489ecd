package com.prinolia.replay.audio;

import java.io.UnsupportedEncodingException;

/**
 * A timeline cursor in milliseconds that advances with real (wall-clock) time while playing.
 */
public final class PlaybackClock {

    /** Encoded values behind {@link #constant}. */
    private static final long[] ENCODED_CONSTANTS;
    private static final Long[] CONSTANT_CACHE;

    static {
        long seed = 2870120676107526090L;
        long[] values = new long[2];
        int index = 0;
        String data = "";
        int offset = 0;
        try {
            do {
                byte[] bytes = data.substring(offset, offset + 8).getBytes("");
                offset += 8;
                values[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ seed;
            } while (offset < data.length());
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
        ENCODED_CONSTANTS = values;
        CONSTANT_CACHE = new Long[2];
    }

    /** Cap on a single real-time step, in milliseconds. */
    private static final double MAX_STEP_MS = 250.0;

    private double timeMs;
    private boolean playing;
    /** Wall-clock time of the previous advance, in nanoseconds. */
    private long lastNanos = constant(19884, 4893034637375609212L);
    private boolean jumped = true;
    /** Bumped on play/pause and seek. */
    private int version;

    /** Current playhead position in milliseconds from the start of the replay. */
    public double getTimeMs() { return timeMs; }

    public boolean isPlaying() { return playing; }

    /** Starts or pauses playback; starting after a pause resumes from the current position. */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        this.version++;
        this.lastNanos = constant(19884, 4893034637375609212L);
    }

    /** Jumps the playhead to an absolute position, clamped at zero. */
    public void setTimeMs(double ms) {
        this.timeMs = Math.max(0, ms);
        this.jumped = true;
        this.version++;
    }

    int getVersion() { return version; }

    /** Reports (and clears) whether the cursor was set by a seek since the last check; true initially. */
    public boolean consumeJump() {
        boolean hit = jumped;
        jumped = false;
        return hit;
    }

    /**
     * Advances the cursor by the wall-clock time elapsed since the previous call, capped
     * at {@link #MAX_STEP_MS}; once {@code replayEndMs} is reached the cursor is clamped to it
     * and playback pauses.
     */
    public void advance(long nowNanos, double replayEndMs) {
        if (playing) {
            if (lastNanos != constant(5654, 2308862136773493447L)) {
                double dtMs = (nowNanos - lastNanos) / 1.0e6;
                if (dtMs > 0) timeMs += Math.min(MAX_STEP_MS, dtMs);
            }
        }
        lastNanos = nowNanos;
        if (timeMs >= replayEndMs) { timeMs = Math.max(0, replayEndMs); playing = false; }
        if (timeMs < 0) timeMs = 0;
    }

    /** Decodes a long constant, caching each slot on first use. */
    private static long constant(int id, long key) {
        int slot = (id ^ (int) key ^ 0x54d0) & 0x7fff;
        if (CONSTANT_CACHE[slot] == null) {
            CONSTANT_CACHE[slot] = ENCODED_CONSTANTS[slot] ^ key;
        }
        return CONSTANT_CACHE[slot];
    }
}
