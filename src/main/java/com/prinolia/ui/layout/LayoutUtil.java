package com.prinolia.ui.layout;

import com.prinolia.error.ClientException;

/** Scaling and clamping helpers for resolution-independent layouts. */
public final class LayoutUtil {

    private LayoutUtil() {}

    public static final int INPUT_RESERVE;

    private static final /* synthetic */ Integer[] cache; private static final /* synthetic */ long[] keys;

    static {
        try {
            long[] decoded = new long[6];
            int _num16 = 0;
            // the packed keys are read from two strings in 8-byte big-endian chunks
            for (String _arg15 : new String[] {"", ""}) {
                int _num14 = _arg15.length(), _num13 = 0;
                do {
                    byte[] _arr11 = _arg15.substring(_num13, _num13 += 8).getBytes("");
                    decoded[_num16++] = (((long)_arr11[0] & 0xFF) << 56 | ((long)_arr11[1] & 0xFF) << 48 | ((long)_arr11[2] & 0xFF) << 40
                            | ((long)_arr11[3] & 0xFF) << 32 | ((long)_arr11[4] & 0xFF) << 24 | ((long)_arr11[5] & 0xFF) << 16
                            | ((long)_arr11[6] & 0xFF) << 8 | (long)_arr11[7] & 0xFF) ^ 8193336540280674949L;
                } while(_num13 < _num14);
            }
            keys = decoded;
            cache = new Integer[6];
            INPUT_RESERVE = decodeConstant(23292, 3812308603171305145L);
        } catch (Throwable __e$$$) {
            throw rethrow(__e$$$);
        }
    }

    /** Subtracts a fixed reserve from {@code height}, never going below 1. */
    public static int reserveAdjusted(int height) {
        return Math.max(1, height - decodeConstant(24534, 2688044757134373776L));
    }

    /** Caps {@code value} at {@code max} (at least 1) and raises it to {@code min}, itself capped at {@code max}. */
    public static int clampToRange(int value, int min, int max) {
        max = Math.max(1, max);
        return Math.max(Math.min(min, max), Math.min(value, max));
    }

    /** Converts a fraction of the {@code max - min} span into a pixel offset. */
    public static int scaledSize(float fraction, int min, int max) {
        int range = Math.max(0, max - min);
        fraction = Float.isNaN(fraction) ? 0.0f
                : Math.max(0.0f, Math.min(1.0f, fraction));
        return Math.round(fraction * range);
    }

    /** Returns the part of the {@code max - min} span that {@code current} covers, clamped to [0, 1]. */
    public static float progressRatio(int current, int min, int max) {
        int range = max - min;
        if (range <= 0) return 0.0f;
        return Math.max(0.0f, Math.min(1.0f, (float) current / range));
    }

    /**
     * Resolves a container's absolute pixel layout for the current screen size.
     *
     * @param out receives {@code {x, y, width, height}}
     */
    public static void computeLayout(TabContainer tc,
            int screenWidth, int screenHeight,
            int[] out) {
        int w = clampToRange(tc.getWidth(),
                decodeConstant(13983, 6834619670687980253L), screenWidth);
        int h = clampToRange(tc.getHeight(),
                decodeConstant(31627, 875451244089530319L), screenHeight);
        int x = scaledSize(tc.getXFrac(), w, screenWidth);
        int y = scaledSize(tc.getYFrac(), h, screenHeight);
        out[0] = x; out[1] = y; out[2] = w; out[3] = h;
    }

    /**
     * Writes a pixel layout back to a container as screen fractions and a size.
     */
    public static void applyLayout(TabContainer tc,
            int x, int y, int w, int h,
            int screenWidth, int screenHeight) {
        int clampedW = clampToRange(w,
                decodeConstant(23533, 1845905816150570922L), screenWidth);
        int clampedH = clampToRange(h,
                decodeConstant(213, 1566773930240552086L), screenHeight);
        float xFrac = progressRatio(x, clampedW, screenWidth);
        float yFrac = progressRatio(y, clampedH, screenHeight);
        tc.setBounds(xFrac, yFrac,
                Math.max(decodeConstant(13983, 6834619670687980253L), w),
                Math.max(decodeConstant(31627, 875451244089530319L), h));
    }private static int decodeConstant(int key, long mask) { int i = key ^ (int)(mask & 0x7FFF) ^ 0x2c46;
            if(cache[i] == null) cache[i] = (int)(keys[i] ^ mask); return cache[i];
        }private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }private static ClientException unwrap(ClientException ex) { return ex; }
}
