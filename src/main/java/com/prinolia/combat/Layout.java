/*
 * Holds static layout constants and helpers for clamping counts, picking sizes and spacing,
 * trimming lists and stripping marker characters from text. The static initializer unmasks string
 * chunks and 8-byte numeric blocks when the class loads. It then fills the public constants
 * through decodeValue, which stores each decoded number in a shared cache. The helper methods read
 * those cached numbers as their caps, floors and sizes, so they depend on class initialization
 * having succeeded.
 */
package com.prinolia.combat;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless layout arithmetic and text helpers for the pack HUD.
 */
public final class Layout {
    public static final String[] ORDER_LABELS;
    /**
     * The only constant given as a literal; every other constant is assigned inside the static
     * initializer.
     */
    public static final int MIN_PACKS = 1;
    public static final int MAX_PACKS;
    public static final int MIN_WIDTH;
    public static final int MAX_WIDTH;
    public static final int ICON;
    public static final int COMPACT_ICON;
    public static final int PAD;
    public static final int GAP;
    public static final int ROW_GAP;
    public static final String ELLIPSIS;

    /** Encoded numeric constants, looked up through {@link #decodeValue(int, long)}. */
    private static final long[] VALUES;
    /** Lazily filled cache of the decoded numeric constants. */
    private static final Integer[] CACHE;

    static {
        try {
            // Each chunk is XOR-masked; the first chunk has a fixed length, later ones are length-prefixed.
            int[] charKeys = {79, 126, 16, 8, 48, 25, 41};
            String[] strings = new String[3];
            int stringCount = 0;
            String stringData = "";
            int stringDataLength = stringData.length();
            int chunkLength = 12;
            // Starting at -1 lets the increment at the top of the loop put the first chunk at
            // offset 0; on later passes the same increment steps past the length character.
            int position = -1;
            while (true) {
                position++;
                char[] chars = stringData.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (23 ^ charKeys[index % 7]));
                    index++;
                } while (index < chars.length);
                strings[stringCount++] = new String(chars).intern();
                // The loop ends once the read position reaches the end of the data, so the count
                // of chunks must fit the three slots of strings.
                if ((position += chunkLength) >= stringDataLength) {
                    break;
                }
                chunkLength = stringData.charAt(position);
            }
            ELLIPSIS = strings[1];

            // Numeric constants are stored as big-endian 8-byte blocks XORed with a fixed key.
            long valueKey = 3308231651958786772L;
            long[] values = new long[13];
            int valueCount = 0;
            String[] valueData = {"", ""};
            for (String data : valueData) {
                int offset = 0;
                do {
                    // Each data string is consumed in 8-character steps, and together they must
                    // yield no more than the 13 blocks that values can hold.
                    byte[] bytes = data.substring(offset, offset + 8).getBytes("");
                    offset += 8;
                    long packed = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                            | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                            | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                    values[valueCount++] = packed ^ valueKey;
                } while (offset < data.length());
            }
            // VALUES and CACHE must be assigned before the first decodeValue call below, because
            // decodeValue reads both arrays.
            VALUES = values;
            CACHE = new Integer[13];
            MIN_WIDTH = decodeValue(9783, 2561827384473144586L);
            MAX_PACKS = decodeValue(3731, 1047418563119703468L);
            ROW_GAP = decodeValue(2920, 164134573419126866L);
            PAD = decodeValue(27936, 4625893612956222996L);
            // Same arguments as MAX_PACKS, so both constants receive the same cached number.
            COMPACT_ICON = decodeValue(3731, 1047418563119703468L);
            MAX_WIDTH = decodeValue(18862, 316263848726536862L);
            ICON = decodeValue(21981, 8105161246862950113L);
            // Same arguments as PAD, so GAP always equals PAD.
            GAP = decodeValue(27936, 4625893612956222996L);
            // Takes the third decoded string, then the first; the second is used as ELLIPSIS.
            ORDER_LABELS = new String[]{strings[2], strings[0]};
        } catch (UnsupportedEncodingException e) {
            // A failed charset lookup makes class loading fail, so no constant is ever left unset.
            throw new ExceptionInInitializerError(e);
        }
    }

    private Layout() { }

    /**
     * Copies up to the clamped {@code limit} of entries, taken from the end of
     * the list when {@code reversed} is set.
     */
    public static <T> List<T> pickEvery(List<T> list, boolean reversed, int limit) {
        // A limit of zero or below still picks one entry. The upper cap is the same number
        // chooseSize returns for large.
        int max = Math.max(1, Math.min(decodeValue(7428, 6004638083082057265L), limit));
        List<T> picked = new ArrayList<>(Math.min(max, list.size()));
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (picked.size() >= max) {
                break;
            }
            // For example, list [a,b,c,d,e] with reversed set and a clamped limit of 2 gives
            // [e,d].
            int index = reversed ? size - 1 - i : i;
            picked.add(list.get(index));
        }
        return picked;
    }

    /** Removes every marker character together with the character that follows it. */
    public static String scrub(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char charAt = s.charAt(i);
            // The extra increment also skips the character after the marker: with M as the marker,
            // "aMbc" becomes "ac". A trailing marker is simply dropped.
            if (charAt == decodeValue(180, 2589051054619978627L)) {
                i++;
            } else {
                builder.append(charAt);
            }
            i++;
        }
        return builder.toString();
    }

    public static int computeSpacing(boolean fixed, boolean withFloor, boolean widen, int base) {
        if (fixed) {
            int floor = withFloor ? decodeValue(19955, 6372199534875616968L) : 0;
            return Math.max(floor, base);
        }
        // Widening maps base 3 to 7. The floor then applies only when withFloor is set.
        int value = widen ? base * 2 + 1 : base;
        int floor = withFloor ? decodeValue(30981, 5344251903165403699L) : 0;
        return Math.max(floor, value);
    }

    public static int chooseSize(boolean large) {
        return large ? decodeValue(7428, 6004638083082057265L) : decodeValue(32296, 6055886071805089040L);
    }

    /** Clamps a configured value into the allowed range. */
    public static int clampPacks(int configured) {
        // The upper bound is applied first, so the lower bound wins if the two ever cross.
        return Math.max(decodeValue(19645, 2390453178901931908L),
                Math.min(decodeValue(25203, 2605166971491715405L), configured));
    }

    private static int decodeValue(int id, long key) {
        // The index must fall within the 13 slots, and later calls with the same id and key return
        // the cached value.
        int index = id ^ (int) (key & 0x7fffL) ^ 0x6b3c;
        if (CACHE[index] == null) {
            CACHE[index] = (int) (VALUES[index] ^ key);
        }
        return CACHE[index];
    }
}
