package com.prinolia.combat;

import com.prinolia.util.TimeFormatter;

/** The world clock's time of day: game ticks to a minute of the day, and that minute as clock text. */
public final class Bootstrap {
    /** Ticks in one game day; tick 0 is 06:00. */
    private static final long DAY_TICKS = 24000L;
    private static final long TICKS_BEFORE_MIDNIGHT = 6000L;

    private Bootstrap() {}

    /** Minute of the day (0..1439) shown by the clock at the given world time. */
    public static int toMinute(long worldTicks) {
        long tick = Math.floorMod(worldTicks + TICKS_BEFORE_MIDNIGHT, DAY_TICKS);
        return (int) (tick * 1440L / DAY_TICKS);
    }

    /** "HH:MM", or "h:MM" on a 12-hour clock, followed by " AM"/" PM" when {@code amPm}: the chat timestamp's format. */
    public static String formatTime(int minute, boolean twelveHour, boolean amPm) {
        int style = !twelveHour ? TimeFormatter.STYLE_24H : amPm ? TimeFormatter.STYLE_12H_AMPM : TimeFormatter.STYLE_12H;
        return TimeFormatter.format(minute * 60_000L, style, false, false).stripTrailing();
    }
}
