/*
 * Holds the layout and image-limit constants for a card and list display, plus the pure helpers
 * that use them. The helpers do row-offset arithmetic over a prefix-sum array of extra heights,
 * capped exponential retry delays, hit tests, badge placement, image size checks and aspect-fit
 * rectangles. Every constant is decoded once during class initialisation from the pools at the
 * top. The pools and caches must be declared before the first decoded constant, because static
 * initialisers run in textual order. No helper keeps state between calls.
 */
package com.prinolia.atlas;

import java.io.UnsupportedEncodingException;

public final class LayoutMetrics {
    // Constant pools: 8-byte big-endian blocks XOR-ed with a per-pool key, decoded lazily.
    private static final long[] INT_POOL = readPool(25, 8427986959824544277L, "", "");
    /**
     * Boxed so that null marks a slot not yet decoded; the first decodeInt for a slot fills it and
     * later calls reuse the stored value.
     */
    private static final Integer[] INT_CACHE = new Integer[25];
    private static final long[] LONG_POOL = readPool(7, 3893703943211606764L, "", "");
    private static final Long[] LONG_CACHE = new Long[7];

    /**
     * Identical (id, key) pairs, as here and on the next line, resolve to the same cache slot and
     * so always give the same value.
     */
    public static final int ROW_HEIGHT = decodeInt(6380, 6968049214868794642L);
    public static final int ROW_EXTRA = decodeInt(6380, 6968049214868794642L);
    public static final int CARD_W = decodeInt(31709, 5144061632547540539L);
    public static final int CARD_H = decodeInt(8024, 4003532659786787513L);
    public static final int RADIUS = decodeInt(9836, 8168110713589371788L);
    public static final int ICON_INSET = decodeInt(9836, 8168110713589371788L);
    public static final int ICON_SIZE = decodeInt(2121, 7389368172651986336L);
    public static final int TEXT_X = decodeInt(27402, 7807238740671815392L);
    public static final int NAME_Y = 1;
    public static final int BADGE_Y = decodeInt(9836, 8168110713589371788L);
    public static final float BADGE_TEXT_SCALE = 0.7f;
    public static final int TAGLINE_Y = decodeInt(15851, 6222078170520750083L);
    public static final float NAME_SCALE = 1.67f;
    public static final float TAGLINE_SCALE = 0.88f;
    public static final int MOTD_X = decodeInt(31212, 460050126576241688L);
    public static final int MOTD_Y = decodeInt(27402, 7807238740671815392L);
    public static final int MOTD_LINE = decodeInt(12735, 1883421743350842448L);
    public static final int STATUS_RIGHT = decodeInt(15851, 6222078170520750083L);
    public static final String PARTNER_TAG = decodeTag("");
    public static final int ROW_NAME_X = decodeInt(17487, 3686895909860569516L);
    public static final int PARTNER_TAG_GAP = decodeInt(19725, 4056509440928250090L);
    public static final int PARTNER_TAG_SLIDE = decodeInt(8714, 3775427436223829991L);
    public static final float PARTNER_TAG_MIN_ALPHA = 0.02f;
    public static final int ART_W = decodeInt(2060, 1430909578565860841L);
    public static final int ART_H = decodeInt(32739, 7390116527026817560L);
    public static final int ART_SCALE = decodeInt(9836, 8168110713589371788L);
    public static final long MAX_BYTES = decodeLong(15330, 8108843601207394665L);
    public static final int MIN_SIDE = decodeInt(27342, 778021651264298804L);
    public static final int MAX_SIDE = decodeInt(28969, 1388864156375663829L);
    public static final long MAX_PIXELS = decodeLong(7703, 4757648595754165400L);
    private static final long RETRY_MS = decodeLong(18198, 4064397284177575327L);
    private static final long RETRY_MAX_MS = decodeLong(27906, 6470022789897049994L);

    private LayoutMetrics() {
    }

    /**
     * Returns null when no flag is set, including an empty mask, so callers can treat null as "no
     * extra height anywhere". Otherwise counts[i] is the summed step for flags before i. For
     * example, mask {false,true,true} with step s gives {0,0,s,2s}.
     */
    public static int[] prefixCounts(boolean[] mask) {
        boolean any = false;
        for (boolean set : mask) {
            any |= set;
        }
        if (!any) {
            return null;
        }
        int[] counts = new int[mask.length + 1];
        for (int i = 0; i < mask.length; ++i) {
            counts[i + 1] = counts[i] + (mask[i] ? decodeInt(22303, 4694134048667296500L) : 0);
        }
        return counts;
    }

    public static long retryDelay(int attempts) {
        // The step count is attempts minus one, clamped between zero and a decoded cap. Attempts
        // of 0 or 1 give the base delay, and attempts 3 gives base shifted left twice, i.e. four
        // times base, before the decoded ceiling is applied.
        int steps = Math.min(Math.max(0, attempts - 1), decodeInt(22452, 7323347567403623002L));
        return Math.min(decodeLong(26599, 76828437647940970L), decodeLong(15726, 1525012673184204770L) << steps);
    }

    /**
     * A null array or index ≤ 0 reads as 0, and indexes past the end clamp to the total. This lets
     * callers probe any row without bounds checks.
     */
    public static int sampleAt(int[] counts, int i) {
        if (counts == null || i <= 0) {
            return 0;
        }
        int idx = Math.min(i, counts.length - 1);
        return counts[idx];
    }

    /**
     * Gives the extra height of element i alone, and 0 beyond the last element because both
     * samples clamp to the same total.
     */
    public static int segmentLength(int[] counts, int i) {
        return LayoutMetrics.sampleAt(counts, i + 1) - LayoutMetrics.sampleAt(counts, i);
    }

    public static int lastValue(int[] counts) {
        return counts == null ? 0 : counts[counts.length - 1];
    }

    /**
     * Row i spans period plus its own extra, ending at (i+1)*period + counts[i+1]. Take period 10
     * and counts {0,0,5,5}: rows end at 10, 25 and 35, so offset 22 finds row 1. Past the last
     * row, the total extra is subtracted and rows are taken as uniform, so offset 40 gives
     * (40-5)/10 = 3. The period must be nonzero for the divisions.
     */
    public static int findSegment(int offset, int period, int[] counts) {
        if (offset < 0) {
            return -1;
        }
        if (counts == null) {
            return offset / period;
        }
        int segment = counts.length - 1;
        int i = 0;
        while (i < segment) {
            int segEnd = (i + 1) * period + counts[i + 1];
            if (offset < segEnd) {
                return i;
            }
            ++i;
        }
        int tail = segment;
        return (offset - counts[tail]) / period;
    }

    public static int locateOffset(int offset, int period, int[] counts) {
        if (offset < 0 || counts == null) {
            return offset;
        }
        int segment = LayoutMetrics.findSegment(offset, period, counts);
        // Any extra space sits at the end of a row. With the example above, offset 22 gives into =
        // 22-10-0 = 12, which clamps to 9 and returns 19, so clicks in the extra area land on the
        // row's last slot.
        int into = offset - segment * period - LayoutMetrics.sampleAt(counts, segment);
        into = Math.min(into, period - 1);
        return segment * period + into;
    }

    public static boolean overlaps(int x, int y, int pointX, int pointY) {
        // The hit box starts 4 pixels in from (x, y). Both axes are half-open: the left and top
        // edges hit, the right and bottom edges miss.
        int left = x + 4;
        int top = y + 4;
        if (pointX < left || pointX >= left + decodeInt(20194, 3967254050857220895L)) {
            return false;
        }
        return pointY >= top && pointY < top + decodeInt(14353, 6617236132054339061L);
    }

    public static int placeTag(int cardX, int cardW, int nameW, int statusW, int pillW, float alpha) {
        int textLeft = cardX + decodeInt(3536, 1605847797824239663L);
        // The pill sits 5 pixels after the name, but no further right than leaves room for the
        // status text, a decoded margin, the pill and a 5-pixel gap. The outer max keeps it from
        // starting left of the text column when the card is narrow.
        int pillX = Math.max(textLeft, Math.min(textLeft + nameW + 5, cardX + cardW - statusW - decodeInt(16631, 7233079989062595855L) - pillW - 5));
        // Slides left by up to 3 pixels as alpha falls: alpha 1 gives 0, alpha 0.5 rounds 1.5 up
        // to 2, and alpha 0 gives 3.
        return pillX - Math.round((1.0f - alpha) * 3.0f);
    }

    public static boolean shouldShow(int x, int y, int pointX, int pointY, boolean force) {
        if (force) {
            return true;
        }
        return LayoutMetrics.overlaps(x, y, pointX, pointY);
    }

    public static boolean fitsWithin(int w, int h) {
        if (w < decodeInt(23756, 7981413049922873632L) || h < decodeInt(23756, 7981413049922873632L)) {
            return false;
        }
        if (w > decodeInt(25284, 6249249289599899453L) || h > decodeInt(31103, 1043504715314089117L)) {
            return false;
        }
        // The area is computed as long so that large sides, such as 50000 by 50000, cannot
        // overflow int before the comparison.
        return (long)w * h <= decodeLong(2865, 2935936024908870075L);
    }

    public static int[] fitRect(int targetW, int targetH, int imgW, int imgH) {
        int h;
        int w;
        // Compares aspect ratios by cross-multiplying in long, with no division. Take target
        // 200×100 and image 400×400: 80000 > 40000, so height fills and the width is 100. The
        // result is {50, 0, 100, 100}, i.e. x and y offsets centring the fitted size, then width
        // and height.
        if ((long)targetW * imgH > (long)targetH * imgW) {
            h = targetH;
            // The scaled side is clamped to at least 1 and at most the target, so rounding can
            // never overshoot the box or collapse to zero.
            w = Math.max(1, Math.min(targetW, (int)Math.round((double)targetH * imgW / imgH)));
        } else {
            w = targetW;
            h = Math.max(1, Math.min(targetH, (int)Math.round((double)targetW * imgH / imgW)));
        }
        return new int[]{(targetW - w) / 2, (targetH - h) / 2, w, h};
    }

    private static String decodeTag(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int salt;
            // The per-character mask repeats every seven characters, chosen by i % 7.
            switch (i % 7) {
                case 0:
                    salt = 78;
                    break;
                case 1:
                    salt = 41;
                    break;
                case 2:
                    salt = 13;
                    break;
                case 3:
                    salt = 105;
                    break;
                case 4:
                    salt = 106;
                    break;
                case 5:
                    salt = 119;
                    break;
                default:
                    salt = 32;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (109 ^ salt));
        }
        // Interning makes equal decoded tags share one String instance.
        return new String(chars).intern();
    }

    private static long[] readPool(int size, long key, String... parts) {
        long[] pool = new long[size];
        int index = 0;
        try {
            for (String part : parts) {
                // Each part is consumed in 8-character chunks. A part whose length is not a
                // multiple of 8 makes substring throw.
                for (int pos = 0; pos < part.length(); pos += 8) {
                    byte[] bytes = part.substring(pos, pos + 8).getBytes("");
                    long value = 0L;
                    for (int j = 0; j < 8; ++j) {
                        // Folds the chunk's bytes most-significant first, masking each to 0–255 so
                        // sign extension cannot smear into higher bits.
                        value = value << 8 | bytes[j] & 0xffL;
                    }
                    pool[index++] = value ^ key;
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
        return pool;
    }

    private static int decodeInt(int id, long key) {
        // The combined index must land inside the 25-slot pool. Otherwise the array access throws
        // during class initialisation and the class fails to load.
        int index = id ^ (int)(key & 0x7fffL) ^ 0x35ec;
        if (INT_CACHE[index] == null) {
            INT_CACHE[index] = (int)(INT_POOL[index] ^ key);
        }
        return INT_CACHE[index];
    }

    private static long decodeLong(int id, long key) {
        // The combined index must land inside the 7-slot long pool, or class initialisation fails.
        int index = (id ^ (int)key ^ 0x3a89) & 0x7fff;
        if (LONG_CACHE[index] == null) {
            LONG_CACHE[index] = LONG_POOL[index] ^ key;
        }
        return LONG_CACHE[index];
    }

}
