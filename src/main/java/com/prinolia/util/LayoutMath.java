/*
 * Computes how long a span should be inside a total length. It reserves a margin at each end and
 * raises spans that come out too short to a preferred size.
 */
package com.prinolia.util;

import java.io.UnsupportedEncodingException;

public final class LayoutMath {

    private LayoutMath() {
    }

    public static int fitSpan(int total, int desired, int preferredCap) {
        // The margin is the larger of a fixed minimum and a fixed fraction of total, so it grows
        // on large totals.
        int margin = Math.max(decodeInt(29955, 6609584995877279657L), total / decodeInt(11629, 7498535671046377414L));

        int usable = total - margin * 2;
        // When the two margins use up the whole total, they are dropped and the full total is
        // usable.
        if (usable < 1) {
            usable = total;
        }
        int span = Math.min(desired, usable);

        // A span below preferredCap is raised to it, bounded by total minus a fixed reserve and
        // never below 1. The result can therefore exceed desired: if total minus the reserve is 30
        // and preferredCap is 40, the span is 30.
        if (span < preferredCap) {
            span = Math.min(preferredCap, Math.max(1, total - decodeInt(11792, 7836941501306506425L)));
        }

        return span;
    }

    private static final Integer[] intCache = new Integer[3];
    private static final long[] longSeeds;

    // Decodes an encoded int constant, caching it per slot
    private static int decodeInt(int s, long c) {
        int i = s ^ (int) (c & 0x7fff) ^ 0x22ab;
        if (intCache[i] == null) intCache[i] = (int)(c ^ longSeeds[i]);
        return intCache[i];
    }

    static {
        // longSeeds is filled here, before any decodeInt call can read it.
        try {
            String r = "";
            long n = 783918741265674174L;
            long[] __s = new long[3];
            int i = 0, c = 0;
            do {
                byte[] b = r.substring(c, c+8).getBytes("");
                long l = 0;
                for (int j = 0; j < 8; j++) l = (l << 8) | (b[j] & 0xFFL);
                __s[i++] = l ^ n;
                c += 8;
            } while (c < r.length());
            longSeeds = __s;
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
