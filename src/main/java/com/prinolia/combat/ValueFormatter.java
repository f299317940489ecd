package com.prinolia.combat;

import java.io.UnsupportedEncodingException;

/**
 * Helper methods for value display formatting, ratio maths and layout
 * options.
 */
public final class ValueFormatter {

    /** Display formats. */
    public static final int FORMAT_NUMBER = 0;
    public static final int FORMAT_PERCENT = 1;
    public static final int FORMAT_OF_MAX = 2;
    public static final int FORMAT_HIDDEN = 3;
    public static final String[] FORMAT_LABELS;

    /** Layouts. */
    public static final int LAYOUT_VERTICAL = 0;
    public static final int LAYOUT_HORIZONTAL = 1;
    public static final String[] LAYOUT_LABELS;

    /** Side of the bar the text sits on. */
    public static final int TEXT_RIGHT = 0;
    public static final int TEXT_LEFT = 1;
    public static final String[] TEXT_SIDE_LABELS;

    public static final int MAX_PROTECTION;

    private static final long[] keyTable;

    private static final Integer[] valueCache;

    /* Decodes the label strings and the key table behind the encoded constants. */
    static {
        try {
            String[] labels = new String[8];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            int chunkLength = 6;
            int pos = -1;
            int key = 19;
            boolean lastBlock = false;
            while (true) {
                pos++;
                char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
                stringDecrypt(chars, key);
                labels[count++] = new String(chars).intern();
                if ((pos += chunkLength) < packedLength) {
                    // each further chunk is preceded by its length
                    chunkLength = packed.charAt(pos);
                    continue;
                }
                if (lastBlock) {
                    break;
                }
                packed = "";
                packedLength = packed.length();
                chunkLength = 6;
                pos = -1;
                key = 60;
                lastBlock = true;
            }

            long mask = 6955979027916980759L;
            long[] keys = new long[5];
            int keyCount = 0;
            String packedKeys = "";
            int packedKeysLength = packedKeys.length();
            int offset = 0;
            boolean lastKeyBlock = false;
            while (true) {
                int start = offset;
                offset += 8;
                byte[] bytes = packedKeys.substring(start, offset).getBytes("");
                long packedKey = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                keys[keyCount++] = packedKey ^ mask;
                if (offset >= packedKeysLength) {
                    if (lastKeyBlock) {
                        break;
                    }
                    packedKeys = "";
                    packedKeysLength = packedKeys.length();
                    offset = 0;
                    lastKeyBlock = true;
                }
            }

            keyTable = keys;
            valueCache = new Integer[5];
            MAX_PROTECTION = decodeConstant(18755, 4726720267063889940L);
            FORMAT_LABELS = new String[]{labels[0], labels[1], labels[6], labels[5]};
            LAYOUT_LABELS = new String[]{labels[2], labels[7]};
            TEXT_SIDE_LABELS = new String[]{labels[4], labels[3]};
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private ValueFormatter() {}

    /**
     * Formats {@code value}, clamped to {@code [0, max]}, according to
     * {@code format}. Returns the empty string for {@link #FORMAT_HIDDEN}
     * or when {@code max <= 0}.
     */
    public static String formatValue(int format, int value, int max) {
        if (format == FORMAT_HIDDEN) return "";
        if (max <= 0) return "";
        int clamped = Math.max(0, Math.min(max, value));
        return switch (format) {
            case FORMAT_PERCENT -> percentOf(clamped, max) + "";
            case FORMAT_OF_MAX -> clamped + "" + max;
            default -> Integer.toString(clamped);
        };
    }

    /** Round((value / max) * 100) with value clamped to [0, max], or 0 when max <= 0. */
    public static int percentOf(int value, int max) {
        if (max <= 0) return 0;
        int clamped = Math.max(0, Math.min(max, value));
        return (int) Math.round(100.0 * clamped / max);
    }

    /**
     * Picks one of three values by where {@code value/max} falls: &gt;50 % →
     * {@code high}, &gt;25 % → {@code mid}, else → {@code low}. max &lt;= 0
     * returns {@code high}.
     */
    public static int pickByRatio(int value, int max, int high, int mid, int low) {
        if (max <= 0) return high;
        float ratio = Math.max(0, Math.min(max, value)) / (float) max;
        if (ratio > 0.50f) return high;
        if (ratio > 0.25f) return mid;
        return low;
    }

    /** Clamps {@code protection} to its encoded upper bound and scales it by 4. */
    public static int scaleByProtection(int protection) {
        int clamped = Math.max(0, Math.min(decodeConstant(25478, 6035578604398033618L), protection));
        return clamped * 4;
    }

    /**
     * Joins two optional strings with a single space: both set → "a b"; only
     * one set → that one; {@code a} unset (null or empty) → {@code b}.
     */
    public static String joinWords(String a, String b) {
        if (a == null || a.isEmpty()) return b;
        if (b == null || b.isEmpty()) return a;
        return a + " " + b;
    }

    /** Returns {@code format} if it is an index into FORMAT_LABELS, else 0. */
    public static int validateFormat(int format) {
        if (format < 0 || format >= FORMAT_LABELS.length) return 0;
        return format;
    }

    /** Returns {@code layout} if it is an index into LAYOUT_LABELS, else 0. */
    public static int validateLayout(int layout) {
        if (layout < 0 || layout >= LAYOUT_LABELS.length) return 0;
        return layout;
    }

    /** Returns {@code textSide} if it is an index into TEXT_SIDE_LABELS, else 0. */
    public static int validateTextSide(int textSide) {
        if (textSide < 0 || textSide >= TEXT_SIDE_LABELS.length) return 0;
        return textSide;
    }

    /** Clamps a raw protection value to [0, encoded upper bound]. */
    public static int clampProtection(int value) {
        return Math.max(0, Math.min(decodeConstant(6943, 4795905991669006921L), value));
    }

    /** Clamps a raw value to [1, 3]. */
    public static int clampDecimals(int value) {
        return Math.max(1, Math.min(3, value));
    }

    /** XORs each char with {@code key} and a position-dependent value. */
    private static void stringDecrypt(char[] buffer, int key) {
        for (int i = 0; i < buffer.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 74;
                    break;
                case 1:
                    salt = 18;
                    break;
                case 2:
                    salt = 108;
                    break;
                case 3:
                    salt = 25;
                    break;
                case 4:
                    salt = 48;
                    break;
                case 5:
                    salt = 29;
                    break;
                default:
                    salt = 20;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ (key ^ salt));
        }
    }

    /**
     * Decodes an encoded integer constant; {@code idx} and {@code enc}
     * together select the key table slot, and the result is cached.
     */
    private static int decodeConstant(int idx, long enc) {
        int hash = idx ^ (int) (enc & 0x7FFF) ^ 0x5955;
        if (valueCache[hash] == null) valueCache[hash] = (int) (keyTable[hash] ^ enc);
        return valueCache[hash];
    }
}
