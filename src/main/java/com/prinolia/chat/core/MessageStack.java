package com.prinolia.chat.core;

/** Counts how often the same message arrived in a row. */
public final class MessageStack {
    private static final String DEFAULT_FORMAT = "(x%d)";

    private Object lastKey;
    private long lastTime;
    private int count;

    /**
     * Records a message and returns how many times in a row it has now arrived. A repeat counts only
     * when it comes within {@code delay} ms of the previous copy; a message that is not stackable
     * always counts 1 and ends the run.
     */
    public int push(Object key, long time, long delay, boolean stackable) {
        if (stackable && count > 0 && key != null && key.equals(lastKey) && time - lastTime <= delay) {
            count++;
        } else {
            count = 1;
        }
        lastKey = stackable ? key : null;
        lastTime = time;
        return count;
    }

    public void clear() {
        lastKey = null;
        lastTime = 0L;
        count = 0;
    }

    /** Blank lines and lines without any letter or digit (separators) are not stacked. */
    public static boolean isExcluded(String text) {
        if (text == null) return true;
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetterOrDigit(text.charAt(i))) return false;
        }
        return true;
    }

    /** Stack time in seconds to a delay in ms; 0 or less means no time limit. */
    public static long toDelay(int seconds) {
        return seconds <= 0 ? Long.MAX_VALUE : seconds * 1000L;
    }

    /** Puts the count in place of {@code %d}; a missing format gives "(xN)". */
    public static String formatCount(int count, String format) {
        String f = format == null || format.isEmpty() ? DEFAULT_FORMAT : format;
        return f.replace("%d", Integer.toString(count));
    }
}
