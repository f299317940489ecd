package com.prinolia.util;

/**
 * Encapsulates the four anchor fields used during an HUD drag gesture.
 */
public final class DragAnchor {
    public boolean active     = false;
    public int     anchorMouseX, anchorMouseY;
    public int     anchorWinX,   anchorWinY;

    /** Arm the anchor at the current mouse-down position with the panel's current pixel position. */
    public void begin(double mouseX, double mouseY, int winX, int winY) {
        active      = true;
        anchorMouseX = (int) mouseX; anchorMouseY = (int) mouseY;
        anchorWinX   = winX;         anchorWinY    = winY;
    }

    public void end() { active = false; }
}
