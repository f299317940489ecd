/*
 * Sorts, trims and formats lists of TimedEntry countdowns measured in game ticks. sortEntries
 * picks one of three comparators: ascending remaining ticks, descending remaining ticks, or newest
 * creation order first. remainingTicksAt turns elapsed milliseconds into ticks, formatSeconds
 * turns ticks into a seconds string, and limitEntries caps the row count. The static initializer
 * decodes the label strings and the key table that decrypt needs, and it must finish before
 * SORT_NEWEST, MAX_ROWS and SORT_LABELS are read.
 */
package com.prinolia.combat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class TimerUtils {
    public static final int SORT_LEAST = 0;
    public static final int SORT_MOST = 1;
    public static final int SORT_NEWEST;
    public static final int MIN_ROWS = 1;
    public static final int MAX_ROWS;

    public static final String[] SORT_LABELS;

    private TimerUtils() {}

    /**
     * Orders entries by the remainingTicks field, smallest first; the field is read as stored, not
     * recomputed.
     */
    private static final Comparator<TimedEntry> LEAST = new Comparator<TimedEntry>() {
        @Override
        public int compare(TimedEntry d1, TimedEntry d2) {
            return Float.compare(d1.remainingTicks, d2.remainingTicks);
        }
    };

    private static final Comparator<TimedEntry> MOST = new Comparator<TimedEntry>() {
        @Override
        public int compare(TimedEntry d1, TimedEntry d2) {
            return Float.compare(d2.remainingTicks, d1.remainingTicks);
        }
    };

    /**
     * A higher order value comes first, so the most recently created entry leads.
     */
    private static final Comparator<TimedEntry> NEWEST = new Comparator<TimedEntry>() {
        @Override
        public int compare(TimedEntry d1, TimedEntry d2) {
            return Long.compare(d2.order, d1.order);
        }
    };

    /**
     * Mode 1 sorts by most remaining, the literal 2 sorts by newest, and every other value,
     * SORT_LEAST included, falls back to least remaining. Collections.sort is stable, so ties keep
     * their input order.
     */
    public static void sortEntries(List<TimedEntry> list, int mode) {
        switch(mode) {
            case SORT_MOST:
                Collections.sort(list, MOST);
                break;

            case 2:
                Collections.sort(list, NEWEST);
                break;

            default:
                Collections.sort(list, LEAST);
        }
    }

    /**
     * Converts elapsed time at 50 ms per tick and does not clamp the result. For example, a
     * duration of 100 ticks started at 1000 gives 80 at 2000 and a negative value after 6000.
     */
    public static float remainingTicksAt(TimedEntry d, long nowMs) {
        return d.durationTicks - ((nowMs - d.startedMs) / 50.0f);
    }

    public static String formatSeconds(float ticks, int decimals) {
        // Negative ticks are clamped to zero, then divided by 20 ticks per second.
        float seconds = Math.max(0.0f, ticks) / 20.0f;

        // The small epsilon stops float error from rounding an exact whole value up. For example,
        // 70 ticks is 3.5 s, which gives ceil(3.4999) = 4.
        if (decimals <= 0) return (int) Math.ceil(seconds - 0.0001f) + "";
        // Any positive decimals value follows this branch; 70 ticks gives 35 tenths, which is then
        // split by the decoded divisor into a quotient and a remainder that are concatenated.
        int tenths = (int) Math.ceil(seconds * 10.0f - 0.001f);
        return tenths / decrypt(7832, 1020232587698678779L) + "" + tenths % decrypt(7832, 1020232587698678779L) + "";
    }

    public static List<TimedEntry> limitEntries(List<TimedEntry> all, int maxRows) {
        // maxRows is clamped to at least MIN_ROWS, so zero or negative requests still yield one
        // row, and at most the decoded upper bound.
        int limitCount = Math.max(MIN_ROWS, Math.min(decrypt(20934, 6753533166446797988L), maxRows));

        // A list that already fits is returned as the same instance; only longer lists are copied,
        // so the result never holds a live subList view.
        if (all.size() <= limitCount) return all;

        return new ArrayList<>(all.subList(0, limitCount));
    }

    public static final class TimedEntry {
        public final Object key;
        public final int durationTicks; // total lifetime in ticks
        public final long order; // creation order
        public final long startedMs; // start time in ms
        public Object stack;
        public String name = ""; // display name
        public float remainingTicks; // tick-based remaining duration

        public TimedEntry(Object key, int durationTicks, long order, long startedMs) {
            this.key = key;
            // A duration of at least 1 keeps getProgress from dividing by zero.
            this.durationTicks = Math.max(1, durationTicks);
            this.order = order;
            this.startedMs = startedMs;
            this.remainingTicks = this.durationTicks;
        }

        /**
         * Returns remaining over total, clamped to 0..1. For example, 25 of 100 ticks gives 0.25.
         */
        public float getProgress() {
            float p = this.remainingTicks / this.durationTicks;
            if(p < 0.0f) return 0.0f;
            if(p > 1.0f) return 1.0f;
            return p;
        }
    }

    private static final long[] xorKeys;
    private static final Integer[] decryptCache;

    // cached lookup of an encoded int constant
    private static int decrypt(int id, long encrypted) {
        int idx = (id ^ (int)(encrypted & 32767L)) ^ 0x3560;
        return decryptCache[idx] == null ? (decryptCache[idx] = (int)(xorKeys[idx] ^ encrypted)) : decryptCache[idx];
    }

    static {
        try {
            // decode the packed label strings
            String[] labels = new String[3];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            // The first segment is 14 chars long; after it, the char that follows each segment
            // gives the length of the next one.
            int segmentLength = 14;
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 105;
                            break;
                        case 1:
                            mask = 83;
                            break;
                        case 2:
                            mask = 111;
                            break;
                        case 3:
                            mask = 21;
                            break;
                        case 4:
                            mask = 88;
                            break;
                        case 5:
                            mask = 64;
                            break;
                        default:
                            mask = 3;
                            break;
                    }
                    // Each char is XORed with 39 combined with a mask that cycles every seven
                    // positions.
                    chars[j] = (char) (chars[j] ^ (39 ^ mask));
                    j++;
                } while (j < chars.length);
                labels[count++] = new String(chars).intern();
                if ((pos += segmentLength) >= packedLength) break;
                segmentLength = packed.charAt(pos);
            }

            // decode the key table used by decrypt, read from two source strings
            long key = 1163432407210963528L;
            long[] b = new long[4];
            int v = 0;
            String source = "";
            int sourceLength = "".length();
            int offset = 0;
            boolean secondPart = false;
            while (true) {
                byte[] bytes = source.substring(offset, offset + 8).getBytes("");
                offset += 8;
                long block = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                b[v++] = block ^ key;
                if (offset >= sourceLength) {
                    if (secondPart) break;
                    source = "";
                    sourceLength = "".length();
                    offset = 0;
                    secondPart = true;
                }
            }

            xorKeys = b;
            decryptCache = new Integer[4];
            SORT_NEWEST = decrypt(6971, 7669322110905396826L);
            MAX_ROWS = decrypt(4512, 3216563488342713536L);
            // Labels are stored in a different order from the one in which they were decoded.
            SORT_LABELS = new String[]{ labels[2], labels[0], labels[1] };
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
