package com.prinolia.combat;

import java.util.Map;

/**
 * Time changer: shows the sky at a fixed time of day (dawn, noon, sunset, midnight or a custom
 * tick) while the world's own clock runs on. The times come from {@link WorldTime}.
 */
public class SkyTimeMod extends SectionMod {
    /** In {@link WorldTime}'s mode order. */
    public enum SkyTimeMode { DEFAULT, DAWN, NOON, SUNSET, MIDNIGHT, CUSTOM }

    public SkyTimeMode mode;
    private int customTime;

    public SkyTimeMod() {
        super("TimeChanger", false);
        load();
    }

    @Override
    protected void defaults() {
        mode = SkyTimeMode.NOON;
        customTime = 6000;
    }

    @Override
    protected void read(Map<?, ?> s) {
        int m = HudStyle.readInt(s, "mode", mode.ordinal());
        mode = m >= 0 && m < SkyTimeMode.values().length ? SkyTimeMode.values()[m] : mode;
        customTime = HudStyle.readInt(s, "customTime", customTime);
    }

    @Override
    protected void write(Map<String, Object> s) {
        s.put("mode", mode.ordinal());
        s.put("customTime", customTime);
    }

    /** A time of day something forces regardless of the mode; below 0 when none (nothing sets one yet). */
    public static long forcedTime() {
        return -1L;
    }

    /** The time of day to show, {@code defaultTick} when the mode keeps the world's. */
    public long currentTime(long defaultTick) {
        long forced = forcedTime();
        if (forced >= 0) return forced;
        return WorldTime.resolveTick(mode.ordinal(), customTime, defaultTick);
    }

    /** The clock's total ticks with the time of day replaced; the day count is kept. */
    public long transformTicks(long ticks) {
        long dayTime = Math.floorMod(ticks, 24000L);
        return ticks - dayTime + currentTime(dayTime);
    }
}
