package com.prinolia.ui.core;

/**
 * The state of one control, kept by {@link LeafWidgets} under a stable key: its box this frame,
 * whether the pointer is over it or holding it, and its hover amount easing toward that.
 */
public final class LeafWidget {
    static final float HOVER_MS = 120f;

    private final String key;
    public int x;
    public int y;
    public int w;
    public int h;
    public long seenFrame;
    public long nowMs;
    public boolean enabled;
    public boolean hovered;
    public boolean held;

    private float hover;
    private long hoverMs = -1;

    public LeafWidget(String key) {
        this.key = key;
    }

    public boolean contains(double px, double py) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    public boolean isHovered() {
        return hovered;
    }

    /** The hover amount 0..1, moved toward {@link #hovered} by the time since it was last asked. */
    public float hover() {
        float step = hoverMs < 0 ? 0f : Math.max(0f, (nowMs - hoverMs) / HOVER_MS);
        hoverMs = nowMs;
        hover = hovered ? Math.min(1f, hover + step) : Math.max(0f, hover - step);
        return hover;
    }
}
