/*
 * Tracks, per entity id, the game tick at which each entity was last evaluated, and uses squared
 * distance to decide whether a new evaluation is due. Callers advance the shared counter with
 * tick(), ask isThrottled() before evaluating, and record the evaluation with markEvaluated().
 * tick() also prunes the shared map once it grows past a threshold. All state is static, and
 * isThrottled() returns false until activate() is called. A non-null hook array switches tick,
 * tierFor and isThrottled to separate branches that bypass the counter logic.
 */
package com.prinolia.core.eval;

import com.prinolia.error.ClientException;
import com.prinolia.PrinoLia;

import java.util.concurrent.ConcurrentHashMap;

public final class EvalCache {
    private static final int MAX_ENTRIES;
    /**
     * Entity id to the gameTick value stored by its last markEvaluated call; entries leave only
     * through the pruning in tick().
     */
    private static final ConcurrentHashMap<Integer, Long> LAST_EVAL;
    private static volatile long gameTick;
    private static boolean active;
    /**
     * Null selects the counter-based branches; the static initializer starts it as null.
     */
    private static PrinoLia[] hooks;
    /**
     * Seeds XORed with the key given to decodeInt; each result is memoised in intCache under the
     * same slot.
     */
    private static final long[] intSeeds;
    private static final Integer[] intCache;
    private static final long[] longSeeds;
    private static final Long[] longCache;

    private EvalCache() {
    }

    /**
     * Nothing in this class sets active back to false after initialization.
     */
    public static void activate() {
        active = true;
    }

    public static void tick() {
        PrinoLia[] currentHooks = getHooks();
        int count;

        try {
            if (currentHooks != null) {
                count = active ? 1 : 0;
            } else {
                if (!active) {
                    return;
                }

                // The counter moves only while active with no hooks set, so elapsed times in
                // isThrottled stay frozen otherwise.
                ++gameTick;
                // Only prune on ticks selected by the mask
                if ((gameTick & decodeLong(26261, 1065447333591699585L)) != 0L) {
                    return;
                }

                // With hooks set, count is just 1 or 0 from the active flag instead of the map
                // size.
                count = LAST_EVAL.size();
            }
        } catch (ClientException exception) {
            throw wrap(exception);
        }

        if (count > decodeInt(26195, 6102930809548206384L)) {
            // An entry stored at tick cutoff - 1 is removed, while one stored exactly at cutoff
            // stays.
            long cutoff = gameTick - decodeLong(27520, 7748761249150524821L);
            LAST_EVAL.entrySet().removeIf((entry) -> {
                // Hooks are read again per entry, so the removal test follows the current array
                // rather than the one read at the start of tick.
                PrinoLia[] entryHooks = getHooks();

                try {
                    long lastTick = entry.getValue();
                    return entryHooks == null ? lastTick < cutoff : lastTick != cutoff;
                } catch (ClientException exception) {
                    throw wrap(exception);
                }
            });
        }
    }

    /**
     * Returns the evaluation interval in ticks for the given squared distance.
     */
    public static int tierFor(double distanceSq) {
        PrinoLia[] currentHooks = getHooks();

        try {
            if (currentHooks != null) {
                // With hooks set the result is -1, 0 or 1 by comparison with 256, not an interval.
                return distanceSq < 256.0 ? -1 : distanceSq == 256.0 ? 0 : 1;
            }

            if (distanceSq < 256.0) {
                return 2;
            }

            // For example, distanceSq 900 passes the 256 check and is below 1024, so the interval
            // is 4.
            if (distanceSq < 1024.0) {
                return 4;
            }

            if (distanceSq < 2304.0) {
                return decodeInt(26464, 311326309625065473L);
            }
        } catch (ClientException exception) {
            throw wrap(exception);
        }

        // Any distance at or beyond 2304 gets this last decoded interval.
        return decodeInt(21311, 3334527508429423709L);
    }

    public static boolean isThrottled(int entityId, double distanceSq) {
        PrinoLia[] currentHooks = getHooks();

        try {
            if (currentHooks != null) {
                return active;
            }

            if (!active) {
                return false;
            }
        } catch (ClientException exception) {
            throw wrap(exception);
        }

        // Entities never marked get a decoded default last tick, which sets how an unseen entity
        // compares with its interval.
        long lastEval = LAST_EVAL.getOrDefault(entityId, decodeLong(13634, 8512307296586466133L));

        try {
            long elapsed = gameTick - lastEval;
            long interval = tierFor(distanceSq);
            // For example, gameTick 10, last mark 8 and distanceSq 900 give elapsed 2 < 4, so
            // true; at gameTick 12 elapsed 4 is not less, so false.
            return elapsed < interval;
        } catch (ClientException exception) {
            throw wrap(exception);
        }
    }

    public static void markEvaluated(int entityId) {
        PrinoLia[] currentHooks = getHooks();
        // The tick is stored whether or not throttling is active, so later isThrottled calls
        // measure from here.
        LAST_EVAL.put(entityId, gameTick);
        PrinoLia[] hooksAfterPut = currentHooks;

        try {
            if (hooksAfterPut != null) {
                PrinoLia.setCurrentServerName("");
            }

        } catch (ClientException exception) {
            throw wrap(exception);
        }
    }

    public static boolean isActive() {
        return active;
    }

    public static void setHooks(PrinoLia[] newHooks) {
        // Only the reference is stored; passing null restores the counter-based branches.
        hooks = newHooks;
    }

    public static PrinoLia[] getHooks() {
        return hooks;
    }

    private static ClientException wrap(ClientException exception) {
        // Returns the same instance, so each catch block rethrows the original exception.
        return exception;
    }

    private static int decodeInt(int index, long key) {
        // The slot mixes index, the low 15 bits of key and a constant; the value is seed XOR key
        // cast to int.
        int slot = index ^ (int)(key & 32767L) ^ 5986;
        if (intCache[slot] == null) {
            intCache[slot] = (int)(intSeeds[slot] ^ key);
        }

        return intCache[slot];
    }

    private static long decodeLong(int index, long key) {
        // The mask keeps the slot within 15 bits before indexing the seed and cache arrays.
        int slot = (index ^ (int)key ^ 13845) & 0x7fff;
        if (longCache[slot] == null) {
            longCache[slot] = longSeeds[slot] ^ key;
        }

        return longCache[slot];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decodes the seed tables used by decodeInt and decodeLong
    static {
        try {
            long intKey = 1196176996712410705L;
            long[] ints = new long[4];
            int intIndex = 0;
            String data = "";
            int length = "".length();
            setHooks(null);
            int offset = 0;
            boolean lastPart = false;

            while (true) {
                int start = offset;
                offset += 8;
                byte[] chunk = data.substring(start, offset).getBytes("");
                // Each 8-byte chunk is packed big-endian into a long and XORed with intKey;
                // lastPart makes the loop read exactly one more string before stopping.
                ints[intIndex++] = ((chunk[0] & 0xffL) << 56 | (chunk[1] & 0xffL) << 48 | (chunk[2] & 0xffL) << 40
                        | (chunk[3] & 0xffL) << 32 | (chunk[4] & 0xffL) << 24 | (chunk[5] & 0xffL) << 16
                        | (chunk[6] & 0xffL) << 8 | chunk[7] & 0xffL) ^ intKey;
                if (offset >= length) {
                    if (lastPart) {
                        break;
                    }

                    data = "";
                    length = "".length();
                    offset = 0;
                    lastPart = true;
                }
            }

            intSeeds = ints;
            intCache = new Integer[4];
            // Runs only after intSeeds and intCache are assigned, because decodeInt reads both.
            MAX_ENTRIES = decodeInt(18490, 5074505968140607322L);

            long longKey = 3586715736081309110L;
            long[] longs = new long[3];
            int longIndex = 0;
            String longData = "";
            int longLength = "".length();
            int longOffset = 0;

            // The do-while always reads at least one chunk before checking the length.
            do {
                int start = longOffset;
                longOffset += 8;
                byte[] chunk = longData.substring(start, longOffset).getBytes("");
                longs[longIndex++] = ((chunk[0] & 0xffL) << 56 | (chunk[1] & 0xffL) << 48
                        | (chunk[2] & 0xffL) << 40 | (chunk[3] & 0xffL) << 32
                        | (chunk[4] & 0xffL) << 24 | (chunk[5] & 0xffL) << 16
                        | (chunk[6] & 0xffL) << 8 | chunk[7] & 0xffL) ^ longKey;
            } while (longOffset < longLength);

            longSeeds = longs;
            // Must exist before any decodeLong call, which first happens in tick or isThrottled.
            longCache = new Long[3];
            // Starting state: empty map, tick 0 and throttling off until activate().
            LAST_EVAL = new ConcurrentHashMap<>();
            gameTick = 0L;
            active = false;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
}
