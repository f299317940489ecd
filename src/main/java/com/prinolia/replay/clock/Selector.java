package com.prinolia.replay.clock;

/** prefers b; otherwise a, but only when useA is set */
public final class Selector {
    private Selector() {}

    public static <S> S choose(S a, S b, boolean useA) {
        // b wins even when useA is set; with useA false a null b always gives null.
        if (b != null) return b;
        return a != null && useA ? a : null;
    }
}
