package com.prinolia.util;

/**
 * Stores HUD position as a 0.0–1.0 fraction of the available viewport space.
 *
 * fractionX = 0.0 → left edge,  1.0 → right edge
 * fractionY = 0.0 → top edge,   1.0 → bottom edge
 */
public final class ScaledPosition {
    public static final ScaledPosition MAIN    = new ScaledPosition();
    public static final ScaledPosition OPTIONS = new ScaledPosition();

    // -1 = not yet set → centred
    private static final float UNSET = -1f;
    private float  fractionX    = UNSET, fractionY    = UNSET;
    // Last viewport dims seen — used to save/compute fraction
    private int    lastViewportW = 0,   lastViewportH = 0;

    /**
     * Call with the panel's current pixel position and size. Updates the stored fractions
     * against the last viewport seen on each axis.
     */
    public void updateViewport(int panelX, int panelY, int panelW, int panelH) {
        if (lastViewportW > 0) {
            int availX = Math.max(0, lastViewportW - panelW);
            fractionX = availX > 0 ? clamp01((float) panelX / availX) : 0.5f;
        }
        if (lastViewportH > 0) {
            int availY = Math.max(0, lastViewportH - panelH);
            fractionY = availY > 0 ? clamp01((float) panelY / availY) : 0.5f;
        }
    }

    /** Reset so the HUD centres itself on next render. */
    public void reset() { fractionX = UNSET; fractionY = UNSET; }

    /** Returns X pixel position for the current viewport width, clamped to fit. */
    public int scaleX(int panelW, int viewportW) {
        this.lastViewportW = viewportW;
        int avail = Math.max(0, viewportW - panelW);
        return fractionX < 0 ? avail / 2 : clamp(Math.round(fractionX * avail), avail);
    }

    /** Returns Y pixel position for the current viewport height, clamped to fit. */
    public int scaleY(int panelH, int viewportH) {
        this.lastViewportH = viewportH;
        int avail = Math.max(0, viewportH - panelH);
        return fractionY < 0 ? avail / 2 : clamp(Math.round(fractionY * avail), avail);
    }

    private static float clamp01(float v) { return v < 0 ? 0 : (v > 1 ? 1 : v); }
    private static int   clamp(int v, int max) { return v < 0 ? 0 : (v > max ? max : v); }
}
