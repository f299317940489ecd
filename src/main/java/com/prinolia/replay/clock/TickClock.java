package com.prinolia.replay.clock;

/**
 * Tracks the replay's current game-tick position and converts elapsed milliseconds into game ticks.
 * Pure, timer-free logic.
 */
public final class TickClock {

    /** Milliseconds per game tick. */
    public static final int TICK_MS;
    /** Cap on game ticks advanced in a single step. */
    public static final int MAX_TICKS_PER_STEP;

    /** The current game-tick position. */
    private long tick;

    /** A clock at its starting tick. */
    public TickClock() {
        tick = decryptLong(7675, 2029892816638446190L);
    }

    /** The game-tick index containing the given replay time. */
    public static long toTicks(long ms) {
        return Math.floorDiv(ms, decryptInt(25452, 7800705805308775785L));
    }

    /** Part of the given time past the last tick boundary, divided by 50. */
    public static float remainderSeconds(long ms) {
        return Math.floorMod(ms, decryptInt(2138, 8387157261980411486L)) / 50.0F;
    }

    /** Whether playback has advanced past its starting point. */
    public boolean isAdvanced() {
        return this.tick != decryptLong(14970, 4344502130372390382L);
    }

    public long getTick() {
        return this.tick;
    }

    /** Whether playback has advanced and moved past the given elapsed-time position. */
    public boolean hasReached(long timeMs) {
        return this.isAdvanced() && toTicks(timeMs) < this.tick;
    }

    /**
     * Game ticks remaining until the packet at {@code packetTime} is due, capped per call. Returns {@code 0}
     * if it is already due or if playback has not advanced yet.
     */
    public int ticksUntil(long packetTime) {
        if (!this.isAdvanced()) {
            return 0;
        }
        long waitTicks = toTicks(packetTime) - this.tick;
        return waitTicks <= 0 ? 0 : (int) Math.min(decryptLong(2670, 1371463937141251577L), waitTicks);
    }

    /** Whether playback trails the given time by more than a threshold number of ticks. */
    public boolean isBehind(long referenceMs) {
        return this.ticksUntil(referenceMs) > decryptInt(20957, 2730037430068608987L);
    }

    /** Seeks to the game-tick containing the given elapsed-time position. */
    public void seek(long timeMs) {
        this.tick = toTicks(timeMs);
    }

    /** Advances exactly one game-tick. */
    public void advance() {
        this.tick++;
    }

    /** Resets to the starting tick. */
    public void reset() {
        this.tick = decryptLong(7675, 2029892816638446190L);
    }

    /** Decodes and caches an obfuscated int constant. */
    private static int decryptInt(int seed, long mask) {
        final Integer[] cache = intCache;
        final int key = seed ^ (int) (mask & 0x7FFF) ^ 0x2E07;
        if (cache[key] == null) {
            cache[key] = (int) (packedLongs[key] ^ mask);
        }
        return cache[key];
    }

    /** Decodes and caches an obfuscated long constant. */
    private static long decryptLong(int seed, long mask) {
        final Long[] cache = longCache;
        final int key = (seed ^ (int) mask ^ 0x1795) & 0x7FFF;
        if (cache[key] == null) {
            cache[key] = xorLongs[key] ^ mask;
        }
        return cache[key];
    }

    private static final long[] packedLongs;

    private static final Integer[] intCache = new Integer[5];

    private static final long[] xorLongs;

    private static final Long[] longCache = new Long[3];

    static {
        try {
            // Two chunks of 8-byte big-endian values, each XORed with the key
            String data = "";
            long key = 5491941991562850892L;
            int length = "".length();
            int pos = 0;
            long[] values = new long[5];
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

            TICK_MS = decryptInt(21526, 6148648583146600977L);
            MAX_TICKS_PER_STEP = decryptInt(815, 2681313782273748268L);

            data = "";
            key = 3677691631134271438L;
            length = "".length();
            pos = 0;
            values = new long[3];
            count = 0;
            do {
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
            } while (pos < length);
            xorLongs = values;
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
