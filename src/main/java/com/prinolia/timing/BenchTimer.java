package com.prinolia.timing;

/**
 * Frame clock ticked once at the top of every frame: keeps the time between the last two frames.
 */
public final class BenchTimer {
    private static long lastTickNanos;
    private static long lastFrameNanos;
    private static long frames;

    private BenchTimer() {
    }

    /** Marks the start of a frame. */
    public static void tick() {
        long now = System.nanoTime();
        if (frames > 0) {
            lastFrameNanos = now - lastTickNanos;
        }
        lastTickNanos = now;
        frames++;
    }
}
