/*
 * Tracks whether the HUD must be drawn again, using volatile static state shared across threads.
 * Callers feed the latest player stats to updateHudState, which sets the dirty flag when any stat
 * differs from the last one seen, and markDirty forces the same. needsRedraw reads that flag and
 * the time since markRendered last ran. A non-null strings array, set through setStrings, sends
 * needsRedraw and updateHudState down separate branches.
 */
package com.prinolia.core.render;

import com.prinolia.PrinoLia;

/**
 * Track the frame-dirty state for HUD rendering.
 */
public final class FrameSkipCache {

    private static final long MAX_SKIP_MS;

    // decodes the packed constant table
    static {
        try {
            long key = 5974866107726555741L;
            long[] values = new long[2];
            int index = 0;
            String packed = "";
            int length = "".length();
            int offset = 0;
            setStrings(null);
            while (true) {
                int start = offset;
                offset += 8;
                byte[] bytes = packed.substring(start, offset).getBytes("");
                values[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
                if (offset >= length) {
                    // constants and constantCache must both be set before lookup runs, since
                    // lookup reads the cache and fills it from constants.
                    constants = values;
                    constantCache = new Long[2];
                    MAX_SKIP_MS = lookup(26396, 6605153912313103402L);
                    break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Starts dirty, so needsRedraw returns false until markRendered has run once.
     */
    private static volatile boolean dirty = true;

    private static volatile long lastRenderMs = 0L;

    private static volatile int lastHealth = -1;
    private static volatile int lastMaxHealth = -1;
    private static volatile int lastFood = -1;
    private static volatile int lastArmor = -1;
    private static volatile int lastXp = -1;
    private static volatile float lastXpProgress = -1F;

    private FrameSkipCache() {}

    /**
     * Return true while the HUD is unchanged and the last render is recent enough to reuse.
     *
     * @return {@code false} when the HUD is dirty or the skip interval has passed
     */
    public static boolean needsRedraw() {
        String[] flags = getStrings();
        boolean wasDirty = dirty;
        // With strings set, the dirty flag is returned as is and the time check is skipped.
        if (flags != null) return wasDirty;
        if (wasDirty) return false;

        long now = System.currentTimeMillis();
        // When not dirty, the result is true only while the time since the last markRendered is
        // below the interval from lookup.
        return now - lastRenderMs < lookup(5620, 66298164770584259L);
    }

    /**
     * Clears dirty and stamps the time that needsRedraw measures its interval from.
     */
    public static void markRendered() {
        dirty = false;
        lastRenderMs = System.currentTimeMillis();
    }

    public static void updateHudState(
            int health, int maxHealth,
            int food, int armor,
            int xp, float xpProgress) {
        String[] flags = getStrings();
        if (flags != null) {
            lastXp = health;
            lastXpProgress = xpProgress;
            PrinoLia.log("");
            return;
        }
        // The -1 starting values mean the first call with non-negative stats marks dirty. XP
        // progress counts as changed only past 0.005, so 0.500 to 0.503 keeps the cached frame,
        // while 0.500 to 0.510 marks dirty.
        if (health != lastHealth || maxHealth != lastMaxHealth
                || food != lastFood || armor != lastArmor
                || xp != lastXp || Math.abs(xpProgress - lastXpProgress) > 0.005F) {
            dirty = true;
            lastHealth = health;
            lastMaxHealth = maxHealth;
            lastFood = food;
            lastArmor = armor;
            lastXp = xp;
            lastXpProgress = xpProgress;
        }
    }

    /**
     * GuardState.markRenderDirty forwards here.
     */
    public static void markDirty() {
        dirty = true;
    }

    public static void setStrings(String[] strings) {
        FrameSkipCache.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }

    private static String[] strings;

    private static final Long[] constantCache;

    private static final long[] constants;

    private static long lookup(int id, long key) {
        int index = (id ^ (int) key ^ 0x2337) & 0x7fff;
        // Each slot is filled on first use and reused on later calls.
        if (constantCache[index] == null) constantCache[index] = constants[index] ^ key;
        return constantCache[index];
    }

    // rethrows checked exceptions from the static initializer unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it never fails and the throwable leaves as it is.
        throw (T) thrown;
    }
}
