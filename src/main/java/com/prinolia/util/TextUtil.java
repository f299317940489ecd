package com.prinolia.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The mod's text facade over the game font: widths, heights, vertical centring and drawing at the
 * normal, small and title sizes, at a scale, at a pixel height, or through a {@link FontFace}.
 */
public final class TextUtil {
    /** Small text is drawn at this fraction of the normal size. */
    static final float SMALL_SCALE = 0.75F;
    /** Titles are drawn at this multiple of the normal size. */
    static final float TITLE_SCALE = 1.25F;

    /** A typeface the text can be drawn in; {@code ascent} is its ascent as a fraction of the pixel height. */
    public enum FontFace {
        INTER_500(0.78F);

        final float ascent;

        FontFace(float ascent) {
            this.ascent = ascent;
        }
    }

    private static Font font;

    private TextUtil() {
    }

    /** Re-reads the client's font once a tick (a resource reload replaces it). */
    public static void update() {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.font != null) font = mc.font;
    }

    private static Font font() {
        if (font == null) update();
        return font;
    }

    // ---- widths ----

    public static int width(String s) {
        return s == null ? 0 : font().width(s);
    }

    /** Bold glyphs are one pixel wider each. */
    public static int boldWidth(String s) {
        return s == null ? 0 : font().width(s) + s.codePointCount(0, s.length());
    }

    public static int smallWidth(String s) {
        return Math.round(width(s) * SMALL_SCALE);
    }

    public static int titleWidth(String s) {
        return Math.round(width(s) * TITLE_SCALE);
    }

    public static int scaledWidth(String s, boolean bold, float scale) {
        return Math.round((bold ? boldWidth(s) : width(s)) * scale);
    }

    public static int widthAtPx(String s, boolean bold, float px) {
        return scaledWidth(s, bold, px / lineHeight());
    }

    /** Width in GUI pixels of {@code s} in {@code face} at pixel height {@code px}, plus {@code spacing} between glyphs. */
    public static float faceWidth(FontFace face, float px, String s, float spacing, boolean bold) {
        if (s == null || s.isEmpty()) return 0.0F;
        int glyphs = s.codePointCount(0, s.length());
        return (bold ? boldWidth(s) : width(s)) * (px / lineHeight()) + spacing * (glyphs - 1);
    }

    // ---- heights ----

    public static int lineHeight() {
        return font().lineHeight;
    }

    public static int smallHeight() {
        return Math.round(lineHeight() * SMALL_SCALE);
    }

    public static int titleHeight() {
        return Math.round(lineHeight() * TITLE_SCALE);
    }

    public static float heightAtPx(float px) {
        return px;
    }

    public static float faceAscent(FontFace face) {
        return face.ascent;
    }

    // ---- top y that centres a line in a box at y of height h ----

    public static float lineCenterY(float y, float h) {
        return y + (h - lineHeight()) / 2.0F;
    }

    public static float smallCenterY(float y, float h) {
        return y + (h - lineHeight() * SMALL_SCALE) / 2.0F;
    }

    public static float titleY(float y, float h) {
        return y + (h - lineHeight() * TITLE_SCALE) / 2.0F;
    }

    public static float faceTextY(FontFace face, float px, int y, int h) {
        return y + (h - px) / 2.0F;
    }

    // ---- drawing ----

    public static void drawText(GuiGraphicsExtractor g, String s, float x, float y, int argb) {
        drawAt(g, s, x, y, argb, 1.0F, false);
    }

    public static void drawBold(GuiGraphicsExtractor g, String s, float x, float y, int argb) {
        drawAt(g, s, x, y, argb, 1.0F, true);
    }

    public static void drawSmall(GuiGraphicsExtractor g, String s, float x, float y, int argb) {
        drawAt(g, s, x, y, argb, SMALL_SCALE, false);
    }

    public static void drawTitle(GuiGraphicsExtractor g, String s, float x, float y, int argb) {
        drawAt(g, s, x, y, argb, TITLE_SCALE, false);
    }

    /** Draws {@code s} centred on {@code cx}. */
    public static void drawCentered(GuiGraphicsExtractor g, String s, float cx, float y, int argb) {
        drawText(g, s, cx - width(s) / 2.0F, y, argb);
    }

    public static void drawCenteredTitle(GuiGraphicsExtractor g, String s, float cx, float y, int argb) {
        drawTitle(g, s, cx - titleWidth(s) / 2.0F, y, argb);
    }

    /** Draws a darkened copy one pixel down-right, then the text. */
    public static void drawShadowed(GuiGraphicsExtractor g, String s, float x, float y, int argb) {
        drawText(g, s, x + 1, y + 1, shadowOf(argb));
        drawText(g, s, x, y, argb);
    }

    public static void drawScaled(GuiGraphicsExtractor g, String s, float x, float y, int argb, boolean bold, float scale) {
        drawAt(g, s, x, y, argb, scale, bold);
    }

    public static void drawAtPx(GuiGraphicsExtractor g, String s, float x, float y, int argb, boolean bold, float px) {
        drawAt(g, s, x, y, argb, px / lineHeight(), bold);
    }

    /** Draws in {@code face} at pixel height {@code px}; {@code baseline} is the y of the glyphs' baseline. */
    public static void drawFace(GuiGraphicsExtractor g, FontFace face, float px, String s, float x, float baseline,
                                int argb, float spacing, boolean bold) {
        if (s == null || s.isEmpty()) return;
        float top = baseline - face.ascent * px;
        if (spacing == 0.0F) {
            drawAtPx(g, s, x, top, argb, bold, px);
            return;
        }
        float cx = x;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            String glyph = new String(Character.toChars(cp));
            drawAtPx(g, glyph, cx, top, argb, bold, px);
            cx += faceWidth(face, px, glyph, 0.0F, bold) + spacing;
            i += Character.charCount(cp);
        }
    }

    private static void drawAt(GuiGraphicsExtractor g, String s, float x, float y, int argb, float scale, boolean bold) {
        if (s == null || s.isEmpty()) return;
        Font f = font();
        if (scale == 1.0F) {
            int ix = Math.round(x), iy = Math.round(y);
            g.drawString(f, s, ix, iy, argb);
            if (bold) g.drawString(f, s, ix + 1, iy, argb);
            return;
        }
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(scale, scale);
        g.drawString(f, s, 0, 0, argb);
        if (bold) g.drawString(f, s, 1, 0, argb);
        g.pose().popMatrix();
    }

    /** The colour of a text shadow: a quarter of the brightness, same alpha. */
    static int shadowOf(int argb) {
        return argb & 0xFF000000 | (argb & 0xFCFCFC) >> 2;
    }
}
