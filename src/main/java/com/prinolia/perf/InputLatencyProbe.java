package com.prinolia.perf;

/**
 * Input latency probe: while {@link #ENABLED}, remembers when the mouse first moved.
 */
public final class InputLatencyProbe {
    public static volatile boolean ENABLED;

    private static volatile long firstMoveNanos;

    private InputLatencyProbe() {
    }

    /** Called on every mouse move while enabled; keeps the time of the first move. */
    public static void mouseMoved() {
        if (firstMoveNanos == 0L) {
            firstMoveNanos = System.nanoTime();
        }
    }
}
