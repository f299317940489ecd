package com.prinolia.bench;

/**
 * Frame bookkeeping for bench mode: counts the frames begun while {@link #ACTIVE} is set and the
 * time since the first of them.
 */
public final class BenchFrameTracker {
    /** Whether bench mode is running; frames are only counted while it is set. */
    public static volatile boolean ACTIVE;

    private static long firstFrameNanos;
    private static long frames;

    private BenchFrameTracker() {
    }

    /** Counts one frame of the bench run. */
    public static void beginFrame() {
        if (frames == 0) {
            firstFrameNanos = System.nanoTime();
        }
        frames++;
    }
}
