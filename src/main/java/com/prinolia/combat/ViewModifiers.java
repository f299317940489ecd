/*
 * Static helpers that turn game state and percentage settings into float multipliers for the field
 * of view. Movement speed, bow draw time, flying and scale each yield a factor around 1.0, and the
 * clamp and blend helpers keep results in range. Bounds such as MIN_FOV, MAX_FOV and MAX_SCALE are
 * resolved once at class load through lookupInt. When HudStyle.primaryFlag returns 0, the
 * flag-gated methods pass their input through without checks.
 */
package com.prinolia.combat;

import com.prinolia.error.ClientException;

import java.io.UnsupportedEncodingException;

public final class ViewModifiers {
    public static final int MIN_FOV;
    public static final int MAX_FOV;
    public static final float FLY_BOOST = 0.1F;
    public static final float BOW_ZOOM = 0.15F;
    public static final float MIN_MODIFIER = 0.1F;
    public static final float MAX_EFFECT_MODIFIER = 1.5F;
    public static final float MAX_TICK_MODIFIER = 4.0F;
    public static final int MAX_SCALE;
    private static final long[] maskedValues;
    private static final Integer[] valueCache;

    static {
        // Both arrays have to be in place before the lookupInt calls, which read maskedValues and
        // fill valueCache.
        try {
            long key = 5974836916525581520L;
            long[] values = new long[6];
            int index = unpack(values, 0, "", key);
            unpack(values, index, "", key);
            maskedValues = values;
            valueCache = new Integer[6];
            MAX_FOV = lookupInt(6440, 712594834310186924L);
            MAX_SCALE = lookupInt(31091, 7178094790635956210L);
            MIN_FOV = lookupInt(7817, 631817022615502859L);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private ViewModifiers() {
    }

    /**
     * Divides movementSpeed by the product of the sprint, speed and slowness effects to get a base
     * ratio. It then scales that ratio and each effect by their percentages, multiplies them, and
     * averages the result with 1.0 so the effect is halved.
     */
    public static float movementSpeedModifier(double movementSpeed, float walkingSpeed, double sprint, double speed, double slowness, int sprintPercent, int speedPercent, int slownessPercent, int otherPercent) {
        try {
            if (HudStyle.primaryFlag() == 0) {
                return walkingSpeed;
            }

            // A zero walking speed would divide by zero below, and NaN or infinite speeds would
            // spread through the result, so all three cases yield the neutral 1.0.
            if (walkingSpeed == 0.0F) {
                return 1.0F;
            }

            if (Double.isNaN(movementSpeed)) {
                return 1.0F;
            }

            if (Double.isInfinite(movementSpeed)) {
                return 1.0F;
            }

            double product = sprint * speed * slowness;
            // A product that is not positive (or NaN) falls back to the plain ratio
            if (product > 0.0D) {
                // Example with all percents 100: movementSpeed 0.13, walkingSpeed 0.1, sprint 1.3,
                // speed 1, slowness 1 gives a base ratio of 0.13 / 1.3 / 0.1 = 1.0; the product is
                // 1.0 * 1.3 * 1 * 1 = 1.3, and (1.3 + 1) / 2 = 1.15.
                return (float)((modifierFromPercent(movementSpeed / product / walkingSpeed, otherPercent) * modifierFromPercent(sprint, sprintPercent) * modifierFromPercent(speed, speedPercent) * modifierFromPercent(slowness, slownessPercent) + 1.0D) / 2.0D);
            }

            return (float)((modifierFromPercent(movementSpeed / walkingSpeed, slownessPercent) + 1.0D) / 2.0D);
        } catch (ClientException clientException) {
            throw asFlowException(clientException);
        }
    }

    /**
     * On the flag-gated path, a disabled setting or a divisor that is zero, negative or NaN
     * returns 1.0. Otherwise fov is clamped between two looked-up bounds and divided by divisor.
     */
    public static float fovRatio(boolean enabled, int fov, double divisor) {
        try {
            int value = enabled ? 1 : 0;
            if (HudStyle.primaryFlag() != 0) {
                if (value == 0) {
                    return 1.0F;
                }

                value = divisor > 0.0D ? 1 : (divisor == 0.0D ? 0 : -1);
                if (value <= 0) {
                    return 1.0F;
                }

                value = Math.max(lookupInt(95, 9197266147775438554L), Math.min(lookupInt(12664, 4599847769283031032L), fov));
            }
            // value is an int and divisor a double, so the division is done in floating point
            // before narrowing to float.
            return (float)(value / divisor);
        } catch (ClientException clientException) {
            throw asFlowException(clientException);
        }
    }

    /**
     * Moves linearly from 1.0 toward value by the percentage: value 1.3 at 50 percent gives 1.15,
     * at 0 percent always 1.0, and above 100 percent it goes past value.
     */
    public static float modifierFromPercent(double value, int percent) {
        return (float)(1.0D + (value - 1.0D) * (percent / 100.0D));
    }

    public static float drawSlowdown(int ticks, int percent) {
        // Draw time saturates at 20 ticks, and negative ticks count as 0.
        float f = Math.min(Math.max(ticks, 0) / 20.0F, 1.0F);
        // The reduction grows with the square of draw progress: at 10 ticks and 100 percent it is
        // 1 - 0.25 * 0.15 = 0.9625, and at 20 ticks it is 0.85.
        return 1.0F - f * f * BOW_ZOOM * (percent / 100.0F);
    }

    public static float flyBoostModifier(boolean flying, int percent) {
        // At 100 percent, flying gives 1.1; not flying always gives 1.0.
        return flying ? FLY_BOOST * (percent / 100.0F) + 1.0F : 1.0F;
    }

    public static float scaleModifier(float factor, float scale) {
        // factor 0 yields 1.0 and factor 1 yields scale itself; values in between interpolate.
        return 1.0F + factor * (scale - 1.0F);
    }

    public static float clampMinModifier(float modifier) {

        label18: {
            try {
                if (HudStyle.primaryFlag() == 0) {
                    return modifier;
                }

                // NaN and infinite modifiers break out of the block to the neutral 1.0 at the end,
                // rather than being clamped.
                if (Float.isNaN(modifier)) {
                    break label18;
                }

                if (Float.isInfinite(modifier)) {
                    break label18;
                }

                return Math.max(MIN_MODIFIER, modifier);
            } catch (ClientException clientException) {
                throw asFlowException(clientException);
            }
        }

        return 1.0F;
    }

    public static float clampMaxEffect(float modifier) {
        return Math.min(MAX_EFFECT_MODIFIER, modifier);
    }

    public static float blendModifier(float current, float target, boolean smooth) {
        // Smoothing moves halfway toward target on each call: current 1.0 and target 2.0 give 1.5.
        // The result is then held between 0.1 and 4.0.
        return Math.max(MIN_MODIFIER, Math.min(MAX_TICK_MODIFIER, smooth ? current + (target - current) * 0.5F : target));
    }

    public static int clampTicks(int ticks) {
        // Negative ticks become 0, and the upper bound comes from lookupInt.
        return Math.max(0, Math.min(lookupInt(1831, 4819481540066171300L), ticks));
    }

    /**
     * The catch blocks pass the caught exception through here and rethrow it unchanged.
     */
    private static ClientException asFlowException(ClientException exception) {
        return exception;
    }

    // Reads the data in 8-byte big-endian blocks, masks each with the key and stores them from index on
    private static int unpack(long[] target, int index, String data, long key) throws UnsupportedEncodingException {
        int position = 0;
        do {
            byte[] bytes = data.substring(position, position + 8).getBytes("");
            position += 8;
            long block = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                    | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                    | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
            target[index++] = block ^ key;
        } while (position < data.length());
        return index;
    }

    // Resolves a stored value from its id and key, caching it per slot
    private static int lookupInt(int id, long key) {
        int index = id ^ (int)(key & 0x7fffL) ^ 0x5e80;
        if (valueCache[index] == null) {
            valueCache[index] = (int)(maskedValues[index] ^ key);
        }
        return valueCache[index];
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
