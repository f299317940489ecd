package com.prinolia.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Rubber-band hit testing for the HUD editor's marquee selection: the
 * drag is just an axis-aligned rectangle ({@link #normalise normalise})
 * and an element is grabbed when it <em>intersects</em> that rectangle
 * (any overlap, not full containment).
 *
 * Every element here is an {@code int[]{x,y,w,h}} so the math is
 * independent of the UI.
 *
 * @see HudRegistry.HudEntry
 */
public final class HudMarquee {

    private HudMarquee() {}

    /** Whether two rects overlap in any way (edge touches don't count). */
    public static boolean intersects(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        // Strict comparisons make rects that only share an edge miss each other. A zero-size drag,
        // such as a click, still hits an element whose interior strictly contains that point.
        return ax < bx + bw && ax + aw > bx && ay < by + bh && ay + ah > by;
    }

    /**
     * The normalised selection rect between two drag corners (in any
     * drag direction): {@code int[]{x,y,w,h}} with non-negative size.
     */
    public static int[] normalise(double ax, double ay, double bx, double by) {
        // Each corner is truncated toward zero before the size is taken. For example, corners
        // (10.7, 5) and (3.2, 20) give {3, 5, 7, 15}.
        int x1 = (int) Math.min(ax, bx), y1 = (int) Math.min(ay, by);
        int x2 = (int) Math.max(ax, bx), y2 = (int) Math.max(ay, by);
        return new int[]{x1, y1, x2 - x1, y2 - y1};
    }

    /**
     * The non-null, unlocked elements among {@code all} whose bounds
     * intersect the drag rectangle formed by corners
     * {@code (ax,ay)} - {@code (bx,by)}. Elements without bounds
     * are never grabbed.
     */
    public static List<HudRegistry.HudEntry> within(Iterable<HudRegistry.HudEntry> all,
                                                    double ax, double ay, double bx, double by) {
        int[] rect = normalise(ax, ay, bx, by);
        List<HudRegistry.HudEntry> out = new ArrayList<>();
        for (HudRegistry.HudEntry e : all) {
            // Locked entries are skipped before bounds are read, so they are never grabbed even
            // when fully covered.
            if (e == null || e.isLocked()) continue;
            int[] b = e.bounds();
            if (b != null && intersects(rect[0], rect[1], rect[2], rect[3], b[0], b[1], b[2], b[3])) {
                out.add(e);
            }
        }
        return out;
    }
}
