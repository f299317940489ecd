package com.prinolia.util;

import java.util.function.ToIntFunction;

/** Text that does not fit its room scrolls through it, one character at a time, and wraps round. */
public final class Marquee {
    /** How long each character step lasts. */
    static final long STEP_MS = 150L;
    /** What separates the end of the text from its start as it wraps round. */
    static final String GAP = "   ";

    private Marquee() {
    }

    /** The part of {@code text} to draw now between {@code x} and {@code maxX}, measured by {@code width}. */
    public static String fit(String text, int x, int maxX, ToIntFunction<String> width) {
        return fit(text, x, maxX, width, System.currentTimeMillis());
    }

    /**
     * Text that fits is returned whole. Otherwise the text, followed by {@link #GAP}, is a loop, and the
     * longest run that fits is taken from the step {@code nowMs / STEP_MS} reaches.
     */
    static String fit(String text, int x, int maxX, ToIntFunction<String> width, long nowMs) {
        if (text == null || text.isEmpty()) return text;
        int room = maxX - x;
        if (width.applyAsInt(text) <= room) return text;
        String loop = text + GAP;
        int start = (int) ((nowMs / STEP_MS) % loop.length());
        String run = loop.substring(start) + loop.substring(0, start);
        int end = 0;
        while (end < run.length() && width.applyAsInt(run.substring(0, end + 1)) <= room) end++;
        return run.substring(0, end);
    }
}
