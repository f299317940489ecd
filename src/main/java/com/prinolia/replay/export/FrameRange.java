/*
 * Turns an export window in milliseconds and a frame rate into a whole number of output frames,
 * and maps frame indices back to timestamps.
 */
package com.prinolia.replay.export;

/** Describes an export time range and the number of output frames it covers. */
public final class FrameRange
{
    public static final int MAX_FRAMES = (int)(0x6fe498f8b9a80eeeL ^ 0x4dd45bf0b98f83eeL);

    public int inMs;
    public int outMs;
    public int fps;
    public int count;
    private static final String INVALID_FPS_MESSAGE = "";

    public FrameRange(int inMs, int outMs, int fps) {
        final int[] _guard = Guard.state();
        if (fps <= 0) throw new IllegalArgumentException(INVALID_FPS_MESSAGE);
        this.inMs = inMs;
        this.outMs = Math.max(inMs, outMs);
        this.fps = fps;
        this.count = countFrames(inMs, outMs, fps);
    }

    public static int countFrames(int inMs, int outMs, int fps) {
        final int[] _guard = Guard.state();
        // Widening to long keeps the subtraction from overflowing for extreme int timestamps.
        long duration = outMs - (long) inMs;
        if (duration <= 0L) return 1;
        double frames = (double) duration * fps / 1000.0;
        // The tiny subtraction keeps an exact product from rounding up to one extra frame: for 0
        // to 1000 ms at 30 fps, frames is 30.0 and the result is 30, then clamped between 1 and
        // MAX_FRAMES.
        return (int) Math.max(1, Math.min(MAX_FRAMES, Math.ceil(frames - 0.000001)));
    }

    public double frameToMs(int frame) {
        return this.inMs + frame * 1000.0 / this.fps;
    }

    public double getDurationSeconds() {
        return this.count / (double) this.fps;
    }
}
