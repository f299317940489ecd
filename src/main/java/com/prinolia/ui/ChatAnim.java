/*
 * Computes a vertical pixel offset for a newly added chat line, easing from one line height down
 * to zero over a duration. markMessageAdded stamps the shared timestamp, and currentOffsetPx
 * passes it to offsetPx. When LeafColors.getStrings() returns null, offsetPx returns zero in these
 * cases: the option is disabled, no message time is set, TimestampSettings is present but not both
 * enabled and hidden, or the elapsed time is outside [0, duration). Integer constants come from a
 * table unpacked in the static initializer and memoized by decodeInt.
 */
package com.prinolia.ui;

import com.prinolia.PrinoLia;
import com.prinolia.combat.TimestampSettings;
import com.prinolia.util.ClientOptions;

public final class ChatAnim {

    /**
     * Two words unmasked with k at load; decodeInt XORs a word again with a per-call key.
     */
    private static final long[] encodedWords;
    private static final Integer[] decodedCache = new Integer[2];

    static {
        try {
            long k = 5632274829628713615L;
            long[] raw = new long[2];
            int wi = 0;
            int len = "".length();
            int off = 0;
            // Unpack 8-byte big-endian words and unmask them
            do {
                // Each pass reads the eight characters at off and packs them, high byte first,
                // into one long.
                byte[] b = "".substring(off, off + 8).getBytes("");
                long word = ((long) (b[0] & 255) << 56) | ((long) (b[1] & 255) << 48)
                        | ((long) (b[2] & 255) << 40) | ((long) (b[3] & 255) << 32)
                        | ((long) (b[4] & 255) << 24) | ((long) (b[5] & 255) << 16)
                        | ((long) (b[6] & 255) << 8) | (long) (b[7] & 255);
                raw[wi++] = word ^ k;
                off += 8;
            } while (off < len);
            encodedWords = raw;
        } catch (Throwable thrown) {
            // Lets any failure during unpacking leave the initializer as the caught throwable
            // itself.
            throw rethrow(thrown);
        }
    }

    public static final float LINE_HEIGHT_PX = 9.0f;

    public static final int ANIM_DURATION_MS = decodeInt(16212, 154380477477363863L);

    /**
     * Volatile so a timestamp written on one thread is seen by other threads reading it; 0 means
     * no message was recorded.
     */
    public static volatile long lastMessageAddedAtMs = 0L;

    private ChatAnim() {}

    public static void markMessageAdded() {
        lastMessageAddedAtMs = System.currentTimeMillis();
    }

    public static float currentOffsetPx() {
        return offsetPx(lastMessageAddedAtMs);
    }

    public static float offsetPx(long addedAtMs) {
        String[] guard = LeafColors.getStrings();
        int duration;
        if (guard == null) {
            if (ClientOptions.DISABLE_CHATANIM) {
                return 0.0f;
            }
            if (addedAtMs == 0) {
                return 0.0f;
            }
            // Default duration, kept unless TimestampSettings supplies its own below.
            duration = decodeInt(22387, 4748574366965975217L);
        } else {
            duration = ClientOptions.DISABLE_CHATANIM ? 1 : 0;
        }
        if (guard != null || PrinoLia.modManager != null) {
            TimestampSettings ts = PrinoLia.modManager.getModule(TimestampSettings.class);
            if (guard != null) {
                duration = ts.getDuration();
            } else if (ts != null) {
                // A present module that is not both enabled and hidden turns the slide off.
                if (!ts.isEnabled() || !ts.isHidden()) {
                    return 0.0f;
                }
                duration = ts.getDuration();
            }
        }
        long elapsed = System.currentTimeMillis() - addedAtMs;
        if (guard == null) {
            // Negative elapsed time (the clock moved back) or a finished animation gives no
            // offset. With a duration of 0 or less, every elapsed value returns here, so the
            // division below never divides by zero.
            if (elapsed < 0 || elapsed >= duration) {
                return 0.0f;
            }
        } else if (elapsed >= 0) {
            return 0.0f;
        }
        // Offset shrinks from one line height to 0 over the duration
        float p = ((float) elapsed) / duration;
        // This equals (1 - p)^3 times the line height: at p = 0 the offset is the full 9 px, and
        // at p = 0.5 it is 0.125 × 9 = 1.125 px.
        return (1.0f - (1.0f - (1.0f - p) * (1.0f - p) * (1.0f - p))) * LINE_HEIGHT_PX;
    }

    /**
     * The index is slice XOR the low 15 bits of key XOR a constant. Each index is decoded once and
     * then served from decodedCache.
     */
    private static int decodeInt(int slice, long key) {
        int i = slice ^ (int) (key & 32767L) ^ 8131;
        if (decodedCache[i] == null) {
            decodedCache[i] = (int) (encodedWords[i] ^ key);
        }
        return decodedCache[i];
    }

    /**
     * The unchecked generic cast lets a checked throwable escape without a throws clause, and the
     * return type lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
