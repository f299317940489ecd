/*
 * Remembers recently sent chat text in a fixed-size static ring buffer, so that a later incoming
 * line containing that text can be recognized once and consumed. record normalizes text with
 * stripFormatting and stores it with a timestamp, and wasSentRecently normalizes the incoming line
 * and compares it against each live entry through containsIgnoreCase. Entries expire by age. Every
 * size, time limit and character code comes from the intConstant and longConstant tables filled in
 * the static initializer, so those tables must be decoded before any other member runs.
 */
package com.prinolia.combat;

/**
 * Keeps a short history of sent messages so that an echo of one of them can be
 * recognized and consumed.
 */
public final class Guard2 {

    public static final long WINDOW_MS;

    public static final int SLOTS;

    public static final int LOOSE_MIN_LENGTH;

    private static final char SECTION;

    // ring buffer of recent messages and the times they were recorded
    private static final String[] sentMessages;
    private static final long[] sentTimes;
    /**
     * Index of the slot the next record call overwrites; when it wraps, the oldest entry is
     * replaced.
     */
    private static int nextSlot;

    // encoded constant tables and their decoded caches
    private static final long[] intMasks;
    private static final Integer[] intCache;
    private static final long[] longMasks;
    private static final Long[] longCache;

    static {
        // Any failure while building the tables is rethrown unchecked, so class initialization
        // fails and no caller sees half-filled tables.
        try {
            // decode the int table from two consecutive encoded parts
            long intKey = 5933733028898323283L;
            long[] intData = new long[10];
            int count = 0;
            String encoded = "";
            int length = "".length();
            int offset = 0;
            boolean secondPart = false;
            while (true) {
                int start = offset;
                offset += 8;
                byte[] bytes = encoded.substring(start, offset).getBytes("");
                // Packs eight bytes big-endian into one long, which is then XORed with the table
                // key.
                long value = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                intData[count++] = value ^ intKey;
                // When the first encoded part is used up, decoding switches to the second part and
                // keeps appending to intData; the loop ends only when the second part is
                // exhausted.
                if (offset >= length) {
                    if (secondPart) {
                        break;
                    }
                    encoded = "";
                    length = "".length();
                    offset = 0;
                    secondPart = true;
                }
            }
            intMasks = intData;
            intCache = new Integer[10];
            SLOTS = intConstant(31822, 1498557723891331270L);
            LOOSE_MIN_LENGTH = intConstant(31822, 1498557723891331270L);
            SECTION = (char) intConstant(18795, 7923774586037356005L);

            // decode the long table
            long longKey = 4214038205333496494L;
            long[] longData = new long[2];
            int longCount = 0;
            String longEncoded = "";
            int longLength = "".length();
            int longOffset = 0;
            // A do-while always decodes at least one eight-character chunk, even if the encoded
            // length is smaller.
            do {
                int start = longOffset;
                longOffset += 8;
                byte[] bytes = longEncoded.substring(start, longOffset).getBytes("");
                longData[longCount++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ longKey;
            } while (longOffset < longLength);
            longMasks = longData;
            longCache = new Long[2];
            WINDOW_MS = longConstant(86, 7228135128411489325L);
            sentMessages = new String[intConstant(30476, 7184885930996464521L)];
            sentTimes = new long[intConstant(5926, 432100285693565865L)];
            nextSlot = 0;
        } catch (Throwable throwable) {
            // Written as a throw of the helper's result so the compiler accepts that the static
            // finals are never left unassigned.
            throw rethrow(throwable);
        }
    }

    private Guard2() {}

    // store the normalized form of a sent message together with its time
    public static void record(String message, long time) {
        String plain = stripFormatting(message);
        // Text that normalizes to empty is never stored, so an empty entry can never match every
        // incoming line.
        if (plain.isEmpty()) {
            return;
        }
        sentMessages[nextSlot] = plain;
        sentTimes[nextSlot] = time;
        nextSlot = (nextSlot + 1) % intConstant(5926, 432100285693565865L);
    }

    // true if the message echoes a recorded one; the matching entry is consumed
    // and expired entries are dropped along the way
    public static boolean wasSentRecently(String message, long now) {
        String plain = stripFormatting(message);
        if (plain.isEmpty()) {
            return false;
        }
        // Null slots, whether never written, cleared or consumed, are skipped.
        for (int i = 0; i < intConstant(5926, 432100285693565865L); i++) {
            String sent = sentMessages[i];
            if (sent == null) {
                continue;
            }

            long age = now - sentTimes[i];
            // A negative age, meaning now is earlier than the recorded time, is treated like
            // expiry, and the slot is freed.
            if (age > longConstant(19660, 472964148477855926L) || age < 0) {
                sentMessages[i] = null;
                continue;
            }

            // The incoming line is the haystack, so a line that ends with the sent text, such as
            // one with a prefix added in front, still matches.
            if (containsIgnoreCase(plain, sent)) {
                // Consuming the entry means one sent message can be matched by only one echo.
                sentMessages[i] = null;
                return true;
            }
        }

        return false;
    }

    public static void clear() {
        for (int i = 0; i < intConstant(5926, 432100285693565865L); i++) {
            sentMessages[i] = null;
        }
        // Times are left in place; they are harmless because null messages are never compared.
        nextSlot = 0;
    }

    // case-insensitive check whether the needle ends the haystack or, if it is
    // long enough, occurs anywhere in it
    public static boolean containsIgnoreCase(String haystack, String needle) {
        String hay = stripFormatting(haystack);
        String nd = stripFormatting(needle);
        if (hay.isEmpty()) {
            return false;
        }
        if (nd.isEmpty()) {
            return false;
        }

        // compare the tail of the haystack first
        if (nd.length() <= hay.length()
                && hay.regionMatches(true, hay.length() - nd.length(), nd, 0, nd.length())) {
            return true;
        }

        // short needles are not matched loosely
        if (nd.length() < intConstant(5926, 432100285693565865L)) {
            return false;
        }

        // loose match anywhere in the haystack
        int start = 0;
        // Brute-force scan of every start position, costing up to hay length times needle length
        // comparisons. For example, "abcxyzdef" contains "xyz" at start 3 once the needle is long
        // enough.
        while (start + nd.length() <= hay.length()) {
            boolean match = hay.regionMatches(true, start, nd, 0, nd.length());
            if (match) {
                return true;
            }

            start++;
        }

        return false;
    }

    // normalize text for comparison: drop two-character codes, collapse runs of
    // separator characters into one and trim them at both ends
    public static String stripFormatting(String s) {
        if (s == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder(s.length());
        boolean pendingSeparator = false;
        for (int index = 0; index < s.length(); index++) {
            char ch = s.charAt(index);
            // A matching marker character also causes the next character to be skipped, so a
            // marker and the code after it disappear together.
            if (ch == intConstant(5389, 6835665153311218052L)) {
                index++;
                continue;
            }

            if (ch == intConstant(30539, 6160669545803381703L)
                    || ch == intConstant(30140, 4516251448447039793L)
                    || ch == intConstant(1016, 2508782676034424691L)
                    || ch == intConstant(30481, 4988303403026938773L)) {
                // Separators seen before any kept character leave pendingSeparator false, so
                // leading runs are dropped. Trailing runs are never written, because one is only
                // emitted before a later kept character. For example, two separators, "a", three
                // separators, "b", one separator gives "a", a single inserted character, then "b".
                pendingSeparator = builder.length() > 0;
                continue;
            }

            if (pendingSeparator) {
                builder.append((char) intConstant(31802, 3466340631701909680L));
                pendingSeparator = false;
            }

            builder.append(ch);
        }

        return builder.toString();
    }

    private static int intConstant(int salt, long seed) {
        // The index comes from XORing the salt, the low fifteen bits of the seed and a fixed
        // value, and it must fall inside the table. The first call caches the mask XORed with the
        // seed, truncated to int, and later calls return the cached box.
        int index = salt ^ (int) (seed & 0x7fff) ^ 0xc8d;

        if (intCache[index] == null) {
            intCache[index] = (int) (intMasks[index] ^ seed);
        }

        return intCache[index];
    }

    private static long longConstant(int salt, long seed) {
        // Same scheme as intConstant, except the index is masked to fifteen bits after the XOR and
        // the full long is cached.
        int index = (salt ^ (int) seed ^ 0x447b) & 0x7fff;

        if (longCache[index] == null) {
            longCache[index] = longMasks[index] ^ seed;
        }

        return longCache[index];
    }

    /**
     * T is inferred as an unchecked type at the call site, so checked exceptions pass through
     * undeclared. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
