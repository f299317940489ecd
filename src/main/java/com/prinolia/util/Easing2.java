package com.prinolia.util;

/** The circular ease that rounds a corner row by row. */
public final class Easing2 {
    private Easing2() {
    }

    /**
     * How far row {@code row} (1 = the outermost) of a corner of radius {@code radius} is inset from the
     * side, the radius being held to half of {@code size}; rows past the radius are not inset. For
     * example, radius 32: row 1 is inset 24, row 16 is inset 4, row 32 is inset 0.
     */
    public static int ease(int row, int size, int radius) {
        int r = Math.max(0, Math.min(radius, size / 2));
        if (row < 1 || row > r) return 0;
        double dy = r - row;
        return (int) Math.round(r - Math.sqrt((double) r * r - dy * dy));
    }
}
