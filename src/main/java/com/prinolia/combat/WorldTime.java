package com.prinolia.combat;

import java.io.UnsupportedEncodingException;

/**
 * Static holder for time-of-day mode codes and tick constants, all fixed when the class loads,
 * plus pure functions that wrap, shift, convert and clamp time values.
 */
public final class WorldTime {
    public static final long DAY_TICKS;
    public static final long DAY_SECONDS;
    public static final long NOON_OFFSET;

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_DAWN = 1;
    /**
     * Unlike MODE_DEFAULT and MODE_DAWN, these four are assigned in the static block, so they are
     * not compile-time constants and cannot be switch case labels.
     */
    public static final int MODE_NOON;
    public static final int MODE_SUNSET;
    public static final int MODE_MIDNIGHT;
    public static final int MODE_CUSTOM;

    private static final long[] encodedConstants;
    private static final Long[] constantCache;

    static {
        try {
            // Runs first because constant() reads both encodedConstants and constantCache, which
            // must be assigned before the NOON_OFFSET line.
            long[] modes = decodeLongs(9219308601530973283L, 4, "", "");
            MODE_NOON = (int) modes[2];
            MODE_CUSTOM = (int) modes[3];
            MODE_SUNSET = (int) modes[0];
            MODE_MIDNIGHT = (int) modes[1];

            encodedConstants = decodeLongs(4629054289897688101L, 13, "", "");
            constantCache = new Long[13];
            NOON_OFFSET = constant(18296, 775057396495656189L);
            DAY_SECONDS = constant(23776, 5581354659942907755L);
            DAY_TICKS = constant(22421, 5276615289624605723L);
        } catch (UnsupportedEncodingException e) {
            // A static initializer cannot throw a checked exception, so a failed charset lookup is
            // wrapped and the class fails to load.
            throw new ExceptionInInitializerError(e);
        }
    }

    private WorldTime() {
    }

    /**
     * Gives a result in [0, modulus) for a positive modulus: -5 with modulus 24000 gives -5 %
     * 24000 = -5, then 23995. A zero modulus throws ArithmeticException.
     */
    public static long floorMod(long value, long modulus) {
        long remainder = value % modulus;
        return remainder < 0L ? remainder + modulus : remainder;
    }

    /**
     * Modes 1 to 4 return fixed ticks, and mode 5 wraps customTick into range. Any other mode,
     * including MODE_DEFAULT, returns defaultTick unchanged.
     */
    public static long resolveTick(int mode, int customTick, long defaultTick) {
        switch (mode) {
            case MODE_DAWN:
                return constant(26789, 7341850901021854504L);
            case 2:
                return constant(19595, 7576828124112465675L);
            case 3:
                return constant(7872, 2470145580626771276L);
            case 4:
                return constant(11079, 2256059831445473480L);
            case 5:
                return floorMod(customTick, constant(22010, 1703155109240092283L));
            default:
                return defaultTick;
        }
    }

    public static long shiftTicks(long dayTime, long seconds) {
        // Long division truncates toward zero before the wrap, so negative sums round up rather
        // than down.
        long secondsInDay = floorMod((dayTime + seconds) / constant(4978, 7068538082584916208L),
                constant(13259, 2060298761370390607L));
        // Rescales by a ratio of two constants and subtracts an offset. The result may be
        // negative, so it is wrapped again below.
        long shifted = secondsInDay * constant(5928, 4649483201638921387L) / constant(13825, 7191402418053010823L)
                - constant(20378, 3744808792656686109L);
        return floorMod(shifted, constant(5928, 4649483201638921387L));
    }

    public static long advanceTicks(long dayTime, long worldTime, float partialTicks) {
        // The product is computed in double and the cast truncates: worldTime 100 with
        // partialTicks 0.5 adds 1 tick.
        return floorMod(dayTime + (long) (0.02D * worldTime * partialTicks), constant(5928, 4649483201638921387L));
    }

    public static float getCelestialAngle(long worldTime) {
        // A wrapped tick of 0 gives -0.25, which is lifted to 0.75.
        double adjusted = floorMod(worldTime, constant(5928, 4649483201638921387L)) / 24000.0D - 0.25D;
        if (adjusted < 0.0D) {
            adjusted += 1.0D;
        }

        double eased = 0.5D - Math.cos(adjusted * Math.PI) / 2.0D;
        // Blends the cosine-eased value with twice the linear one: 0.75 gives eased 0.8536 and
        // (0.8536 + 1.5) / 3 = 0.7845.
        return (float) ((eased + adjusted * 2.0D) / 3.0D);
    }

    public static float clampScale(float scale) {
        // Limits scale to [0.1, 20], but NaN passes through both Math calls unchanged.
        return Math.max(0.1F, Math.min(20.0F, scale));
    }

    /**
     * Reads big-endian 8-byte chunks from both strings in turn and XORs each with the key.
     */
    private static long[] decodeLongs(long key, int count, String first, String second)
            throws UnsupportedEncodingException {
        long[] values = new long[count];
        int index = 0;
        for (String data : new String[] {first, second}) {
            int offset = 0;
            do {
                byte[] chunk = data.substring(offset, offset + 8).getBytes("");
                offset += 8;
                long packed = 0L;
                for (int i = 0; i < 8; i++) {
                    // Masking each byte to 0..255 stops sign extension, and the first byte ends up
                    // most significant.
                    packed = packed << 8 | chunk[i] & 0xffL;
                }
                values[index++] = packed ^ key;
            } while (offset < data.length());
        }
        return values;
    }

    /**
     * Looks up a decoded constant; the slot is derived from the id and key, and the result is cached per slot.
     */
    private static long constant(int id, long key) {
        // The 0x7fff mask keeps the slot non-negative. A null slot means it has not been computed
        // yet.
        int slot = (id ^ (int) key ^ 0x6387) & 0x7fff;
        if (constantCache[slot] == null) {
            constantCache[slot] = encodedConstants[slot] ^ key;
        }
        return constantCache[slot];
    }
}
