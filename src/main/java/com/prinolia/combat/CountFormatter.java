package com.prinolia.combat;

/** Item counter text in the counter's chosen style. */
public final class CountFormatter {
    /** "70". */
    public static final int PLAIN = 0;
    /** "x70". */
    public static final int TIMES = 1;
    /** "1s+6": full stacks of 64 and the rest. */
    public static final int STACKS = 2;
    public static final int STYLE_COUNT = 3;

    private CountFormatter() {}

    public static String format(int style, int count) {
        switch (style) {
            case TIMES:
                return "x" + count;
            case STACKS:
                int stacks = count / 64;
                int rest = count % 64;
                if (stacks == 0) return Integer.toString(rest);
                return rest == 0 ? stacks + "s" : stacks + "s+" + rest;
            default:
                return Integer.toString(count);
        }
    }
}
