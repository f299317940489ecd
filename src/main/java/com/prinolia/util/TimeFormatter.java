package com.prinolia.util;

import java.util.Locale;

/** Chat timestamp text and own-name mention detection. */
public final class TimeFormatter {
    /** Format styles: 24-hour, 12-hour, 12-hour with AM/PM. */
    public static final int STYLE_24H = 0;
    public static final int STYLE_12H = 1;
    public static final int STYLE_12H_AMPM = 2;

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private TimeFormatter() {
    }

    /**
     * The time of day of {@code localMillis} (epoch millis already shifted into the local zone) as a chat
     * prefix, e.g. {@code "[14:05] "}; a trailing space always separates it from the message.
     */
    public static String format(long localMillis, int style, boolean showSeconds, boolean bracketed) {
        long ms = Math.floorMod(localMillis, DAY_MS);
        int hour = (int) (ms / 3_600_000L);
        int minute = (int) (ms / 60_000L % 60);
        int second = (int) (ms / 1000L % 60);
        StringBuilder sb = new StringBuilder();
        if (bracketed) sb.append('[');
        if (style == STYLE_24H) {
            sb.append(String.format(Locale.ROOT, "%02d:%02d", hour, minute));
        } else {
            int h12 = hour % 12 == 0 ? 12 : hour % 12;
            sb.append(h12).append(String.format(Locale.ROOT, ":%02d", minute));
        }
        if (showSeconds) sb.append(String.format(Locale.ROOT, ":%02d", second));
        if (style == STYLE_12H_AMPM) sb.append(hour < 12 ? " AM" : " PM");
        if (bracketed) sb.append(']');
        return sb.append(' ').toString();
    }

    /**
     * Whether {@code message} mentions {@code name}, ignoring case. The name must stand as a word of its own
     * (no letter, digit or underscore touching it); with {@code detectCustomNames} it also counts when it is
     * joined to other text, as in decorated or prefixed names.
     */
    public static boolean mentionsName(String message, String name, boolean detectCustomNames) {
        if (message == null || name == null || name.isEmpty()) return false;
        String text = message.toLowerCase(Locale.ROOT);
        String needle = name.toLowerCase(Locale.ROOT);
        for (int i = text.indexOf(needle); i >= 0; i = text.indexOf(needle, i + 1)) {
            if (detectCustomNames) return true;
            int end = i + needle.length();
            boolean startOk = i == 0 || !isNameChar(text.charAt(i - 1));
            boolean endOk = end == text.length() || !isNameChar(text.charAt(end));
            if (startOk && endOk) return true;
        }
        return false;
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }
}
