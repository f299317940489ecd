package com.prinolia.util;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** Texture drawing and pose push/pop helpers for GUI code. */
public final class GuiDrawUtil {
    private GuiDrawUtil() {
    }

    /** Nothing to prepare: the helpers keep no state. */
    public static void init() {
    }

    /** Draws the whole texture stretched into {@code w x h} at (x, y), tinted by {@code argb}. */
    public static void drawTexture(GuiGraphicsExtractor g, Identifier texture, int x, int y, int w, int h, int argb) {
        g.blit(texture, x, y, 0.0F, 0.0F, w, h, w, h, w, h, argb);
    }

    /** Draws the top-left {@code w x h} of a {@code texW x texH} texture at (x, y). */
    public static void drawTexture(GuiGraphicsExtractor g, Identifier texture, int x, int y, int w, int h,
                                   int texW, int texH, int argb) {
        drawTexture(g, texture, x, y, 0.0F, 0.0F, w, h, texW, texH, argb);
    }

    /** Draws the {@code w x h} region at (u, v) of a {@code texW x texH} texture at (x, y). */
    public static void drawTexture(GuiGraphicsExtractor g, Identifier texture, int x, int y, float u, float v,
                                   int w, int h, int texW, int texH, int argb) {
        g.blit(texture, x, y, u, v, w, h, w, h, texW, texH, argb);
    }

    /**
     * Draws the whole texture stretched into {@code w x h} with corners rounded to {@code radius}, row strips
     * inset at the corners. Returns false, drawing nothing, when there is no texture or no area to draw.
     */
    public static boolean drawTexture(GuiGraphicsExtractor g, Identifier texture, int x, int y, int w, int h,
                                      int radius, int argb) {
        if (texture == null || w <= 0 || h <= 0) return false;
        int r = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        for (int row = 0; row < r; row++) {
            int inset = cornerInset(r, row);
            int sw = w - 2 * inset;
            g.blit(texture, x + inset, y + row, inset, row, sw, 1, sw, 1, w, h, argb);
            g.blit(texture, x + inset, y + h - 1 - row, inset, h - 1 - row, sw, 1, sw, 1, w, h, argb);
        }
        g.blit(texture, x, y + r, 0.0F, r, w, h - 2 * r, w, h - 2 * r, w, h, argb);
        return true;
    }

    /** How far row {@code row} (0 = outermost) of a corner of radius {@code r} is inset from the side. */
    static int cornerInset(int r, int row) {
        double dy = r - row - 0.5;
        return (int) Math.round(r - Math.sqrt(Math.max(0.0, (double) r * r - dy * dy)));
    }

    public static void pushTranslate(GuiGraphicsExtractor g, float x, float y) {
        g.pose().pushMatrix();
        g.pose().translate(x, y);
    }

    public static void pushScale(GuiGraphicsExtractor g, float scale) {
        g.pose().pushMatrix();
        g.pose().scale(scale, scale);
    }

    public static void pop(GuiGraphicsExtractor g) {
        g.pose().popMatrix();
    }
}
