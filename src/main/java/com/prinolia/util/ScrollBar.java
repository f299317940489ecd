package com.prinolia.util;

/**
 * The hit area of a list's scrollbar thumb and its drag. The list draws the bar itself and hands the
 * geometry over each frame through {@link #update}; a press on the thumb starts a drag, and while it
 * lasts {@link #scrollAt} turns the cursor's y into a scroll offset.
 */
public final class ScrollBar {
    private boolean visible;
    private int x, w, y, h, thumbY, thumbH, max;
    private boolean dragging;
    /** Where on the thumb it was grabbed, from the thumb's top. */
    private double grabOffset;

    /** Ends a drag. */
    public void reset() {
        dragging = false;
    }

    /** The list no longer scrolls: no bar to hit, and any drag ends. */
    public void hide() {
        visible = false;
        dragging = false;
    }

    /** This frame's bar: track at (x, y) of w by h, thumb at thumbY of thumbH, scrolling 0 to max. */
    public void update(int x, int w, int y, int h, int thumbY, int thumbH, int max) {
        this.x = x;
        this.w = w;
        this.y = y;
        this.h = h;
        this.thumbY = thumbY;
        this.thumbH = thumbH;
        this.max = max;
        visible = max > 0;
    }

    /** Whether the cursor is over the thumb. */
    public boolean isHovered(double mx, double my) {
        return visible && mx >= x && mx < x + w && my >= thumbY && my < thumbY + thumbH;
    }

    /** A press: when it is on the thumb, the drag starts there and true is returned. */
    public boolean hitsThumb(double mx, double my) {
        if (!isHovered(mx, my)) return false;
        dragging = true;
        grabOffset = my - thumbY;
        return true;
    }

    /**
     * The scroll offset that puts the grabbed point of the thumb at {@code my}, from 0 to max. For example,
     * a 100-tall track with a 20-tall thumb and max 160 moves 2 per pixel of thumb travel.
     */
    public double scrollAt(double my) {
        int travel = h - thumbH;
        if (!visible || travel <= 0) return 0;
        double top = my - grabOffset - y;
        return Math.max(0, Math.min(max, top * max / travel));
    }

    public boolean isDragging() {
        return dragging;
    }
}
