/*
 * Turns a millisecond duration into a capped int, falling back to a given value when no duration
 * is usable. A negative duration means no duration. pickValue returns the fallback when disabled.
 * Otherwise it uses consumedMs, or fallbackConsumedMs if consumedMs is negative. pickScaled scales
 * only when a final pass exists. Both go through scaleClamped, which divides by a constant and
 * caps the result.
 */
package com.prinolia.replay.clock;

public final class ValueChooser {
    // Numeric constants are stored encoded and decoded on first use.
    private static final long[] decoded;
    private static final Long[] cache;

    static {
        try {
            long key = 145601096877588921L;
            long[] values = new long[2];
            int count = 0;
            String data = "";
            int length = "".length();
            int offset = 0;
            while (true) {
                int start = offset;
                offset += 8;
                byte[] chunk = data.substring(start, offset).getBytes("");
                values[count++] = ((chunk[0] & 0xffL) << 56 | (chunk[1] & 0xffL) << 48 | (chunk[2] & 0xffL) << 40
                        | (chunk[3] & 0xffL) << 32 | (chunk[4] & 0xffL) << 24 | (chunk[5] & 0xffL) << 16
                        | (chunk[6] & 0xffL) << 8 | chunk[7] & 0xffL) ^ key;
                if (offset >= length) {
                    break;
                }
            }
            decoded = values;
            cache = new Long[2];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static int pickValue(boolean enabled, long consumedMs, long fallbackConsumedMs, int fallbackValue) {
        if (!enabled) {
            return fallbackValue;
        }
        // Example: enabled with consumedMs -1 and fallbackConsumedMs -1 selects -1, and
        // scaleClamped then returns fallbackValue.
        long chosenMs = consumedMs >= 0 ? consumedMs : fallbackConsumedMs;
        return scaleClamped(chosenMs, fallbackValue);
    }

    public static int pickScaled(boolean hasFinalPass, long finalConsumedMs, int partialValue) {
        // finalConsumedMs is scaled only when hasFinalPass is set; a negative finalConsumedMs
        // still yields partialValue.
        return hasFinalPass ? scaleClamped(finalConsumedMs, partialValue) : partialValue;
    }

    private static int scaleClamped(long consumedMs, int fallbackValue) {
        // The cap is applied with Math.min before the cast to int.
        return consumedMs < 0 ? fallbackValue
                : (int) Math.min(constant(28057, 7355961838339999534L),
                        consumedMs / constant(11538, 123953860487841700L));
    }

    private static long constant(int id, long key) {
        // The index must fall inside the two-slot arrays; the value is computed once and then
        // served from cache.
        int index = (id ^ (int) key ^ 0x2ab6) & 0x7fff;
        if (cache[index] == null) {
            cache[index] = decoded[index] ^ key;
        }
        return cache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private ValueChooser() {}
}
