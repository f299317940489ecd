package com.prinolia.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Filled rectangles, rounded or square, and their outlines. */
public final class BorderDraw {
    private BorderDraw() {
    }

    /** A square rectangle of {@code w x h} at (x, y). */
    public static void fillRect(GuiGraphicsExtractor g, int x, int y, int w, int h, int argb) {
        fill(g, x, y, x + w, y + h, argb);
    }

    /** A square rectangle from corner (x1, y1) to corner (x2, y2). */
    public static void fill(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2, int argb) {
        g.fill(x1, y1, x2, y2, argb);
    }

    /**
     * A rectangle with corners rounded to {@code radius}, filled with {@code fill} (0 leaves it empty) and
     * outlined in {@code border}. The outline is {@code width} GUI units thick; a negative width counts
     * physical pixels instead (-1 is a one-pixel hairline at any GUI scale), and 0 draws no outline.
     */
    public static void drawBorder(GuiGraphicsExtractor g, int x, int y, int w, int h, int radius,
                                  int fill, int border, float width) {
        if (w <= 0 || h <= 0) return;
        int r = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        if (fill != 0) {
            for (int row = 0; row < r; row++) {
                int inset = GuiDrawUtil.cornerInset(r, row);
                g.fill(x + inset, y + row, x + w - inset, y + row + 1, fill);
                g.fill(x + inset, y + h - 1 - row, x + w - inset, y + h - row, fill);
            }
            g.fill(x, y + r, x + w, y + h - r, fill);
        }
        if (width == 0f || border == 0) return;
        float t = width > 0f ? width : -width / guiScale();
        if (t == 1f) {
            ring(g, x, y, w, h, r, border);
            return;
        }
        // One unit of ring in a pose scaled by the thickness.
        g.pose().pushMatrix();
        g.pose().scale(t, t);
        ring(g, Math.round(x / t), Math.round(y / t), Math.round(w / t), Math.round(h / t), Math.round(r / t), border);
        g.pose().popMatrix();
    }

    /**
     * {@link #drawBorder} moved by (dx, dy). With {@code inset} the outline lies inside the rectangle;
     * without it the rectangle grows by one unit on each side, so the outline goes around the area.
     */
    public static void drawBorderOffset(GuiGraphicsExtractor g, int x, int y, int w, int h, int radius, int fill, int border,
                         float width, boolean inset, int dx, int dy) {
        int grow = inset ? 0 : 1;
        drawBorder(g, x + dx - grow, y + dy - grow, w + 2 * grow, h + 2 * grow, radius == 0 ? 0 : radius + grow, fill, border, width);
    }

    /** A one-unit outline of a {@code w x h} rectangle with corners of radius r. */
    private static void ring(GuiGraphicsExtractor g, int x, int y, int w, int h, int r, int color) {
        r = Math.max(0, Math.min(r, Math.min(w, h) / 2));
        g.fill(x + r, y, x + w - r, y + 1, color);
        g.fill(x + r, y + h - 1, x + w - r, y + h, color);
        g.fill(x, y + r, x + 1, y + h - r, color);
        g.fill(x + w - 1, y + r, x + w, y + h - r, color);
        for (int row = 0; row < r; row++) {
            int inset = GuiDrawUtil.cornerInset(r, row);
            // Each corner row reaches from its own inset to the row above's, at least one unit.
            int reach = Math.max(inset + 1, row == 0 ? r : GuiDrawUtil.cornerInset(r, row - 1));
            int top = y + row, bottom = y + h - 1 - row;
            g.fill(x + inset, top, x + reach, top + 1, color);
            g.fill(x + w - reach, top, x + w - inset, top + 1, color);
            g.fill(x + inset, bottom, x + reach, bottom + 1, color);
            g.fill(x + w - reach, bottom, x + w - inset, bottom + 1, color);
        }
    }

    private static int guiScale() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null ? 1 : Math.max(1, mc.getWindow().getGuiScale());
    }
}
