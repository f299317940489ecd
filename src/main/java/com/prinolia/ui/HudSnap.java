package com.prinolia.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Magnetic alignment for the HUD editor: while an element is dragged, this
 * snaps its left/centre/right to other elements' same edges and to the
 * screen's edges and centreline, and returns the guide line to paint. Pure
 * math over int bounds (via the registry's measured bounds).
 *
 * <p>Each axis is independent: it takes the closest of {
 * left, centre, right } × {targets' left, centre, right, plus screen edges and centre}
 * within the given threshold in px, so an element can snap horizontally and vertically
 * in the same drag.
 *
 * @see HudRegistry
 */
public final class HudSnap {

    public static final class Result {
        public int x, y;                 // snapped top-left
        public Integer guideX, guideY;   // x of vertical line / y of horizontal line, or null
    }

    public static final class Axis {
        public int pos;          // snapped top-left coordinate on this axis
        public Integer line;     // guide line coordinate, or null if no snap
    }

    private HudSnap() {}

    /**
     * Snap one element's dragged top-left {@code (x, y)} of size
     * {@code (w, h)} against the measurable bounds of every other enabled entry,
     * plus the screen edges and centreline. A non-positive threshold disables snapping.
     */
    public static Result snap(HudRegistry.HudEntry self, int x, int y, int w, int h,
                              int screenW, int screenH, int threshold) {
        Result r = new Result();
        r.x = x;
        r.y = y;
        // A non-positive threshold returns the unchanged position with both guides null.
        if (threshold <= 0) return r;

        Axis ax = axis(x, w, verticalLines(self, screenW), threshold);   // move x using vertical guides
        Axis ay = axis(y, h, horizontalLines(self, screenH), threshold); // move y using horizontal guides
        r.x = ax.pos;
        r.y = ay.pos;
        r.guideX = ax.line;
        r.guideY = ay.line;
        return r;
    }

    /**
     * Snap one axis: find the guide nearest the element's left/centre/right edge
     * within {@code threshold}, and shift the element so that edge meets it.
     */
    public static Axis axis(int pos, int size, List<Integer> guides, int threshold) {
        Axis result = new Axis();
        result.pos = pos;
        // Integer halving rounds odd sizes down. For example, pos 10 and size 7 give mid 13, and a
        // centre snap to guide g puts pos at g - 3.
        int mid = pos + size / 2;
        int right = pos + size;

        // Starting just past the threshold means only guides within the threshold can win. Because
        // the comparison is strict, on equal distance the earlier guide is kept, so screen edges
        // beat element edges.
        int best = threshold + 1;
        for (int g : guides) {
            int dLeft = Math.abs(g - pos);
            int dMid = Math.abs(g - mid);
            int dRight = Math.abs(g - right);
            int d = Math.min(dLeft, Math.min(dMid, dRight));
            if (d <= threshold && d < best) {
                best = d;
                result.line = g;
                // When one guide is equally near several edges, left wins over centre and centre
                // wins over right.
                if (dLeft == d) result.pos = g;
                else if (dMid == d) result.pos = g - size / 2;
                else result.pos = g - size;
            }
        }
        return result;
    }

    /** Vertical guide candidates (candidate x positions) from all other enabled, bounded elements + screen edges and centre. */
    private static List<Integer> verticalLines(HudRegistry.HudEntry self, int screenW) {
        List<Integer> v = new ArrayList<>();
        v.add(0);                      // screen left edge
        v.add(screenW / 2);
        v.add(screenW);                // screen right edge
        for (HudRegistry.HudEntry e : HudRegistry.all()) {
            // The dragged element is excluded so it cannot snap to its own current edges. Disabled
            // and unmeasured entries add no guides.
            if (e == self || !e.isEnabled()) continue;
            int[] b = e.bounds();
            if (b == null) continue;
            v.add(b[0]);
            v.add(b[0] + b[2] / 2);
            v.add(b[0] + b[2]);
        }
        return v;
    }

    /** Horizontal guide candidates (candidate y positions) from all other enabled, bounded elements + screen edges and centre. */
    private static List<Integer> horizontalLines(HudRegistry.HudEntry self, int screenH) {
        List<Integer> h = new ArrayList<>();
        h.add(0);                      // screen top edge
        h.add(screenH / 2);
        h.add(screenH);                // screen bottom edge
        for (HudRegistry.HudEntry e : HudRegistry.all()) {
            if (e == self || !e.isEnabled()) continue;
            int[] b = e.bounds();
            if (b == null) continue;
            h.add(b[1]);
            h.add(b[1] + b[3] / 2);
            h.add(b[1] + b[3]);
        }
        return h;
    }
}
