package com.prinolia.replay.export;

/**
 * The export's shared guard state, taken by each export step on entry.
 */
final class Guard {

    private static final int[] STATE = new int[1];

    private Guard() {}

    static int[] state() {
        return STATE;
    }
}
