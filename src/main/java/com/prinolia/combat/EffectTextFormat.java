package com.prinolia.combat;

/** Potion HUD text: effect names with their level, durations, row order and the blink of running-out effects. */
public final class EffectTextFormat {
    /** Effects with this many ticks left or fewer blink. */
    private static final int BLINK_BELOW_TICKS = 200;
    private static final String[] NUMERALS = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    private EffectTextFormat() {}

    /** Amplifier 0 is level I; levels past X are written as numbers. */
    public static String level(int amplifier) {
        return amplifier >= 0 && amplifier < NUMERALS.length ? NUMERALS[amplifier] : Integer.toString(amplifier + 1);
    }

    /** The name, with the level appended from level II on. */
    public static String formatName(String name, int amplifier) {
        return amplifier > 0 ? name + " " + level(amplifier) : name;
    }

    /** The duration shown changes once a second: rows re-format only when this key changes. */
    public static int durationKey(int ticks) {
        return Math.max(0, ticks) / 20;
    }

    /** "m:ss", "h:mm:ss" from an hour on, or "∞". */
    public static String formatDuration(int ticks, boolean infinite) {
        if (infinite) return "\u221e";
        return DurabilityFormat.format(Math.max(0, ticks) / 20 * 1000L, false);
    }

    /** Rows run out soonest first, endless effects last, then by name. */
    public static int compare(int ticksA, boolean infiniteA, String nameA, int ticksB, boolean infiniteB, String nameB) {
        if (infiniteA != infiniteB) return infiniteA ? 1 : -1;
        if (!infiniteA && ticksA != ticksB) return Integer.compare(ticksA, ticksB);
        return nameA.compareTo(nameB);
    }

    /** With blinking on, a running-out effect is hidden every other half second. */
    public static boolean isHidden(boolean blink, int ticks, boolean infinite) {
        return blink && !infinite && ticks <= BLINK_BELOW_TICKS && ticks / 10 % 2 == 1;
    }
}
