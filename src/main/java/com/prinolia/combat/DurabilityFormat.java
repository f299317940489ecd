package com.prinolia.combat;

import java.util.Locale;

/** Index clamping for the format pickers, and the elapsed-time stamp of the replay controls. */
public final class DurabilityFormat {
    private DurabilityFormat() {}

    /** The index held within a list of {@code length} entries. */
    public static int clampIndex(int value, int length) {
        return Math.max(0, Math.min(length - 1, value));
    }

    /** Milliseconds as m:ss (h:mm:ss from an hour on), with tenths of a second when {@code tenths}. */
    public static String format(long ms, boolean tenths) {
        long total = Math.max(0L, ms);
        long seconds = total / 1000L;
        long h = seconds / 3600L;
        long m = seconds / 60L % 60L;
        long s = seconds % 60L;
        String text = h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s) : String.format(Locale.ROOT, "%d:%02d", m, s);
        return tenths ? text + "." + (total % 1000L / 100L) : text;
    }
}
