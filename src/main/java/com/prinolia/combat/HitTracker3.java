package com.prinolia.combat;

import java.io.UnsupportedEncodingException;

public final class HitTracker3 {

    public static final long CONFIRM_WINDOW_MS;

    private int pendingTarget = decodeInt(27095, 6530700829714988176L);
    private long pendingAt;

    // pendingTarget marks a swing that is still waiting to be confirmed; watchedTarget and
    // watchedHurt follow the hurt value of the entity that swing was aimed at.
    private int watchedTarget = decodeInt(8848, 1185014976341997526L);   // entity id being watched
    private int watchedHurt;          // last seen hurt value of the watched entity
    private int selfHurt;             // the player's own last seen hurt value

    public void arm(int target, int targetHurt, long now) {
        pendingTarget = target;
        pendingAt = now;
        // Start counting hits from the target's CURRENT hurt value, so hurt it was already
        // showing isn't credited again as a new hit later.
        if (target != watchedTarget) {
            watchedTarget = target;
            watchedHurt = Math.max(0, targetHurt);
        }
    }

    /** The entity id the tracker is currently watching for damage. */
    public int getWatchedTarget() { return watchedTarget; }

    /**
     * Updates the watched target's hurt value and reports whether it rose for the armed swing:
     * the target must be the watched and armed one, and the rise must come no earlier than the
     * swing and no later than the confirm period after it. A confirmed swing is disarmed.
     */
    public boolean confirmHit(int target, int targetHurt, long now) {
        if (target != watchedTarget) {
            return false;
        }
        final int previous = watchedHurt;
        watchedHurt = Math.max(0, targetHurt);
        // Only a rise in the target's hurt value counts as a landed hit.
        if (watchedHurt <= previous) {
            return false;
        }
        if (pendingTarget != target) {
            return false;
        }
        if (now - pendingAt > decodeLong(21058, 7630057352833967574L)) {
            return false;
        }
        if (now < pendingAt) {
            return false;
        }
        pendingTarget = decodeInt(8848, 1185014976341997526L);
        return true;
    }

    public void reset() {
        watchedTarget = decodeInt(8848, 1185014976341997526L);
        watchedHurt = 0;
        pendingTarget = decodeInt(8848, 1185014976341997526L); // disarm any unconfirmed swing too
    }

    /**
     * Call with the player's own current hurt value. Returns true when it rose above the
     * previously seen value.
     */
    public boolean updateSelfHurt(int playerHurtTime) {
        final int previous = selfHurt;
        // Clamp negative values to 0.
        selfHurt = Math.max(0, playerHurtTime);
        return selfHurt > previous;
    }

    /** Clears everything, including the player's own hurt baseline. */
    public void resetAll() {
        reset();
        selfHurt = 0;
    }

    private static final long[] ENCODED_INTS;
    private static final Integer[] INT_CACHE;
    private static final long[] ENCODED_LONGS;
    private static final Long[] LONG_CACHE;

    // Encoded constant tables, unpacked once when the class loads.
    static {
        try {
            ENCODED_INTS = decodeTable("", "".length(), "", 2121343994368929566L, 2);
            INT_CACHE = new Integer[2];
            ENCODED_LONGS = decodeTable("", "".length(), "", 7071242104911760231L, 2);
            LONG_CACHE = new Long[2];
            CONFIRM_WINDOW_MS = decodeLong(22528, 6731580864639250325L);
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    // Reads big-endian 8-byte blocks from the data and XORs each with the key.
    private static long[] decodeTable(String data, int length, String charset, long key, int size)
            throws UnsupportedEncodingException {
        final long[] table = new long[size];
        int count = 0;
        int offset = 0;
        do {
            final int start = offset;
            offset += 8;
            final byte[] bytes = data.substring(start, offset).getBytes(charset);
            long value = 0L;
            for (int j = 0; j < 8; j++) {
                value = value << 8 | bytes[j] & 0xffL;
            }
            table[count++] = value ^ key;
        } while (offset < length);
        return table;
    }

    private static int decodeInt(int key, long seed) {
        final int bk = ((int) (seed & 32767L)) ^ key ^ 21831;
        if (INT_CACHE[bk] == null) {
            INT_CACHE[bk] = (int) (ENCODED_INTS[bk] ^ seed);
        }
        return INT_CACHE[bk];
    }

    private static long decodeLong(int key, long seed) {
        final int bk = (key ^ (int) seed ^ 30612) & 32767;
        if (LONG_CACHE[bk] == null) {
            LONG_CACHE[bk] = ENCODED_LONGS[bk] ^ seed;
        }
        return LONG_CACHE[bk];
    }
}
