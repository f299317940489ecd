package com.prinolia.combat;

import java.util.Locale;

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

    /** "HH:MM", or "h:MM" on a 12-hour clock, followed by " AM"/" PM" when {@code amPm}. */
    public static String formatTime(int minute, boolean twelveHour, boolean amPm) {
        int m = Math.floorMod(minute, 1440);
        int hour = m / 60;
        if (!twelveHour) {
            return String.format(Locale.ROOT, "%02d:%02d", hour, m % 60);
        }
        int h12 = hour % 12 == 0 ? 12 : hour % 12;
        String text = String.format(Locale.ROOT, "%d:%02d", h12, m % 60);
        return amPm ? text + (hour < 12 ? " AM" : " PM") : text;
    }
}
