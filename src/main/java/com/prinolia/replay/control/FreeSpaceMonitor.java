package com.prinolia.replay.control;

import java.util.function.LongSupplier;

/**
 * Polls free space at most once per interval and latches once it dips below a threshold.
 */
final class FreeSpaceMonitor {

    private final LongSupplier usableBytes;
    private final LongSupplier clockMs;

    // Both start at zero so the first checkLowSpace() is immediately due
    private long nextCheck;
    private boolean low;

    /**
     * Creates a monitor over injected free-space and clock suppliers.
     *
     * @param usableBytes supplies the current usable free bytes
     * @param clockMs     supplies the current time in milliseconds
     */
    FreeSpaceMonitor(LongSupplier usableBytes, LongSupplier clockMs) {
        this.usableBytes = usableBytes;
        this.clockMs = clockMs;
    }

    /**
     * Samples free space if the interval has elapsed and latches low once below the threshold.
     *
     * @return {@code true} once free space has been seen below the threshold
     */
    boolean checkLowSpace() {
        if (this.low) return true;
        final long now = this.clockMs.getAsLong();
        if (now < this.nextCheck) return false; // Rate-limit
        this.nextCheck = now + decryptLong(14549, 5449110527770857356L);
        this.low = this.usableBytes.getAsLong() < decryptLong(27517, 4587396545257167911L);
        return this.low;
    }

    /** Poll cadence in milliseconds. */
    static final long CHECK_EVERY_MS;
    /** Low-space floor in bytes. */
    static final long MIN_FREE_BYTES;

    /** Decodes and caches an obfuscated long constant. */
    private static long decryptLong(int seed, long mask) {
        final Long[] cache = longCache;
        final int key = (seed ^ (int) mask ^ 0x3759) & 0x7FFF;
        if (cache[key] == null) {
            cache[key] = packedLongs[key] ^ mask;
        }
        return cache[key];
    }

    private static final long[] packedLongs;

    private static final Long[] longCache = new Long[4];

    static {
        try {
            // Two chunks of 8-byte big-endian values, each XORed with the key
            String data = "";
            long key = 9096539313077509876L;
            int length = "".length();
            int pos = 0;
            long[] values = new long[4];
            int count = 0;
            boolean lastChunk = false;
            while (true) {
                int start = pos;
                pos += 8;
                byte[] bytes = data.substring(start, pos).getBytes("");
                values[count++] = (((long) bytes[0] & 0xFF) << 56 |
                        ((long) bytes[1] & 0xFF) << 48 |
                        ((long) bytes[2] & 0xFF) << 40 |
                        ((long) bytes[3] & 0xFF) << 32 |
                        ((long) bytes[4] & 0xFF) << 24 |
                        ((long) bytes[5] & 0xFF) << 16 |
                        ((long) bytes[6] & 0xFF) << 8 |
                        ((long) bytes[7] & 0xFF)) ^ key;
                if (pos >= length) {
                    if (lastChunk) {
                        break;
                    }
                    data = "";
                    length = "".length();
                    pos = 0;
                    lastChunk = true;
                }
            }
            packedLongs = values;
            CHECK_EVERY_MS = decryptLong(21231, 4857676482632246711L);
            MIN_FREE_BYTES = decryptLong(10110, 4986338393312399397L);
        } catch (Throwable caught) {
            throw sneakyThrow(caught);
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
