package com.prinolia.atlas;

/**
 * Lays animation frames out in a grid atlas and tracks which frame is showing
 * from the per-frame durations.
 */
public final class FrameAtlas {

    public static final int FRAME_SCALE = 2;
    public static final int FRAME_W = 20 * FRAME_SCALE;
    public static final int FRAME_H = 20 * FRAME_SCALE;

    public static final int MAX_ATLAS_SIDE = 512;

    private static final int GUTTER_UNITS = 1;

    private static final int CELL_W = FRAME_W + 2 * GUTTER_UNITS;
    private static final int CELL_H = FRAME_H + 2 * GUTTER_UNITS;

    private static final int GUTTER_PX = GUTTER_UNITS * FRAME_SCALE;

    /** Cumulative end time of each frame, in milliseconds. */
    private final int[] endMs;
    private int columns;
    private int rows;

    private long position;
    private long lastMs;
    private boolean started;

    /** Largest clock advance applied by a single update. */
    private static final long MAX_STEP_MS = 250;

    public FrameAtlas(int[] durationsMs) {
        this.endMs = new int[durationsMs.length];
        int total = 0;
        for (int i = 0; i < durationsMs.length; i++) {
            total += durationsMs[i];
            endMs[i] = total;
        }
        this.columns = gridSide(durationsMs.length);
        this.rows = (durationsMs.length + columns - 1) / columns;
    }

    /** Number of grid columns for {@code n} frames, at least one. */
    private static int gridSide(int n) {
        int byAspect = (int) Math.ceil(Math.sqrt(n * 72.0 / 305.0));
        return Math.max(1, Math.min(FrameAtlas.MAX_ATLAS_SIDE / CELL_W, byAspect));
    }

    /** Moves the playback clock to {@code nowMs} and returns the frame index showing then. */
    public int advance(long nowMs) {
        if (!started) {
            started = true;
        } else if (nowMs > lastMs) {
            position = (position + Math.min(nowMs - lastMs, FrameAtlas.MAX_STEP_MS)) % endMs[endMs.length - 1];
        }
        lastMs = nowMs;
        return findSegment(position);
    }

    /** The frame whose segment contains the clock position. */
    int findSegment(long elapsed) {
        int lo = 0;
        int hi = endMs.length - 1;
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            long end = endMs[mid];
            if (elapsed < end) { hi = mid; }
            else { lo = mid + 1; }
        }
        return lo;
    }

    public int cellX(int frame) { return (frame % columns) * CELL_W + GUTTER_UNITS; }
    public int cellY(int frame) { return (frame / columns) * CELL_H + GUTTER_UNITS; }

    public int atlasWidth()  { return columns * CELL_W; }
    public int atlasHeight() { return rows * CELL_H; }

    public int scaledWidth()  { return atlasWidth() * 2; }
    public int scaledHeight() { return atlasHeight() * 2; }

    void copyFrame(int[] pixels, int[] source, int frame) {
        int width = scaledWidth();
        int originX = cellX(frame) * 2;
        int originY = cellY(frame) * 2;
        // The loops also cover the gutter around the frame, which repeats the frame's edge pixels.
        for (int y = -GUTTER_PX; y < FRAME_H + GUTTER_PX; y++) {
            int sourceRow = Math.max(0, Math.min(FRAME_H - 1, y)) * FRAME_W;
            int targetRow = (originY + y) * width + originX;
            for (int x = -GUTTER_PX; x < FRAME_W + GUTTER_PX; x++) {
                pixels[targetRow + x] = source[sourceRow + Math.max(0, Math.min(FRAME_W - 1, x))];
            }
        }
    }
}
