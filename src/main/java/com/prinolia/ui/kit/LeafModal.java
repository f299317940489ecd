/*
 * Draws the parts of a modal dialog on a GuiGraphicsExtractor: a full-screen dim, a panel, a
 * header with a close icon and divider, labels, single-line text fields with a clear icon and
 * blinking cursor, and footer buttons. Nearly every color goes through tint, so one alpha value
 * fades the whole dialog. Layout numbers come from constInt, which reads a table built in a static
 * initializer, so those static blocks must finish before any drawing method runs. Hover comes from
 * LeafWidgets entries made while drawing, while closeHit and clearHit work out button rectangles
 * from coordinates alone, for use in click handling.
 */
package com.prinolia.ui.kit;

import java.io.UnsupportedEncodingException;

import com.prinolia.ui.LeafColors;
import com.prinolia.ui.anim.Motion;
import com.prinolia.ui.core.LeafWidget;
import com.prinolia.ui.core.LeafWidgets;
import com.prinolia.util.IconDraw;
import com.prinolia.util.LeafRenderUtil;
import com.prinolia.util.TextUtil;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Shared drawing helpers for modal dialogs: scrim, panel, header, labels,
 * text fields and footer buttons.
 */
public final class LeafModal {

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private LeafModal() {}

    /**
     * These are blank finals assigned in a static initializer, so they are not compile-time
     * constants; reading one from another class triggers this class's initialization rather than
     * being inlined.
     */
    public static final int RADIUS;
    public static final int PAD;
    public static final int HEADER_H;
    public static final int LABEL_GAP;
    public static final int FIELD_H;
    public static final int ROW_GAP;
    public static final int BTN_H;
    public static final int CLOSE_SZ;
    public static final int CLEAR_SZ;

    private static final int SCRIM;

    /** Full-screen dim behind a modal; darkness scales with {@code alpha}. */
    public static void scrim(GuiGraphicsExtractor g, int sw, int sh, float alpha) {
        // Only the shifted channel is set and all other bits are zero, so strength scales linearly
        // with alpha. For example, alpha 0.5 gives (int) 80.0 = 80, and alpha 0 gives a fully
        // clear fill.
        g.fill(0, 0, sw, sh, (int) (160.0F * alpha) << constInt(29338, 9088962462923690909L));
    }

    /** Single-layer solid dialog panel at the given size. */
    public static void panel(GuiGraphicsExtractor g, int px, int py, int pw, int ph, int alpha) {
        // Adds only the looked-up corner value to the LeafPanel.dialog call; size and alpha pass
        // straight through.
        LeafPanel.dialog(g, px, py, pw, ph, constInt(8055, 638348629190901372L), alpha);
    }

    /**
     * Draw a modal header row: title + close button. Returns {@code true}
     * if the close button is currently hovered. The caller must separately
     * handle close-click detection on their own click event.
     */
    public static boolean header(GuiGraphicsExtractor g, LeafWidgets widgets, String id,
                                 String title, int px, int py, int pw, int alpha) {
        int pad = constInt(31522, 2752415146604829240L);
        // The title is inset by the same pad used for the close button and the divider, with its y
        // taken from a 26-pixel header row.
        TextUtil.drawTitle(g, title, px + pad, TextUtil.titleY(py, 26.0F),
                tint(constInt(20082, 3277561064428154747L), alpha));

        int closeSz = constInt(29973, 2933644798470722591L);
        // Right-aligns the close box inside the padding: its right edge sits pad pixels in from
        // the panel's right edge.
        int closeX = px + pw - pad - closeSz;
        int closeY = py + constInt(8055, 638348629190901372L);
        // The widget id is the caller's id plus a fixed suffix, so two dialogs drawn with
        // different ids keep separate hover state.
        LeafWidget close = widgets.at(id + LeafModal.secret, closeX, closeY, closeSz, closeSz);
        int iconSz = constInt(8055, 638348629190901372L);
        // The icon is centered in the box with integer division, e.g. a 20-pixel box and an
        // 11-pixel icon give an offset of 4. hover() is the blend factor between the two colors.
        IconDraw.draw(g, constInt(31522, 2752415146604829240L), closeX + (closeSz - iconSz) / 2,
                closeY + (closeSz - iconSz) / 2, iconSz,
                tint(Motion.lerpArgb(constInt(23550, 4226617424339024618L), constInt(20082, 3277561064428154747L),
                        close.hover()), alpha));

        // Thin divider under the header, spanning the padded width and drawn in the border color.
        g.fill(px + pad, py + constInt(21012, 7234407104578827029L) - 1, px + pw - pad,
                py + constInt(18296, 5142239313433765462L), tint(LeafColors.BORDER, alpha));
        // Reports the hover state for this frame only; clicks are not consumed here.
        return close.isHovered();
    }

    /** Hit test for the close button (edges inclusive). */
    public static boolean closeHit(double cx, double cy, int px, int py, int pw) {
        int closeSz = constInt(29973, 2933644798470722591L);
        // This needs no widget registry, so it can run in a mouse handler. Because both edges are
        // inclusive, a box of size s accepts s+1 pixel positions on each axis.
        int closeX = px + pw - constInt(12175, 475740723623087746L) - constInt(2937, 1798973392578898532L);
        int closeY = py + constInt(27180, 8249507774354557749L);
        return cx >= closeX && cx <= closeX + closeSz && cy >= closeY && cy <= closeY + closeSz;
    }

    public static void label(GuiGraphicsExtractor g, String text, int x, int y, int alpha) {
        // No truncation is done here, unlike field.
        TextUtil.drawText(g, text, x, y, tint(constInt(13384, 6412293983929029956L), alpha));
    }

    /** A bordered text field with no space reserved on the right. */
    public static void field(GuiGraphicsExtractor g, int x, int y, int w, String text, String ph,
                             boolean focused, int alpha) {
        // Passes a reserve of 0, so the text may use the full inner width.
        field(g, x, y, w, text, ph, focused, alpha, 0);
    }

    /**
     * A bordered text field. {@code rightReserve} shrinks the text area so
     * the value does not draw under a right-aligned icon. While focused a
     * blinking cursor is drawn after the text.
     */
    public static void field(GuiGraphicsExtractor g, int x, int y, int w, String text, String ph,
                             boolean focused, int alpha, int rightReserve) {
        // Null and "" both count as empty and show the placeholder, so ph must be non-null when
        // text is empty.
        boolean empty = text == null || text.isEmpty();
        int fill = tint(LeafColors.FIELD_PANEL, alpha);
        int border = tint(focused ? constInt(11991, 4418275445361397721L) : LeafColors.FIELD_PANEL_BORDER, alpha);
        LeafRenderUtil.drawRectTinted(g, x, y, w, constInt(17212, 5331271990291341856L), 4, fill, border);

        String display = empty ? ph : text;
        // Width left for text after the fixed inner inset and the caller's reserve on the right.
        int availW = w - constInt(6883, 3984873824433011704L) - rightReserve;
        // Drop leading characters until the rest fits
        while (!display.isEmpty()) {
            if (TextUtil.width(display) <= availW) break;
            if (display.length() == 1) break;
            display = display.substring(1);
        }
        // Placeholder and real value get different colors.
        int textColor = empty ? constInt(3757, 7650651227793420194L) : constInt(3808, 3832742542748151781L);
        // Text starts 5 pixels in and is vertically centered for a 15-pixel line.
        TextUtil.drawText(g, display, x + 5, TextUtil.lineCenterY(y, 15.0F),
                tint(textColor, alpha));

        if (focused) {
            // Dividing the clock by one constant and taking the remainder by another splits time
            // into repeating cycles. The cursor shows only in the slice where the remainder is 0.
            long blink = (System.currentTimeMillis() / constLong(31927, 5720084803306815540L))
                    % constLong(4456, 7049098586279374314L);
            if (blink == 0) {
                // When the field is empty the cursor sits at the left inset instead of after the
                // placeholder. Otherwise it follows the trimmed text that is actually drawn.
                int cursorX = empty ? x + 5 : x + 5 + TextUtil.width(display);
                // The cursor is a 1-pixel-wide bar inset 3 pixels from the top and bottom of the
                // field.
                g.fill(cursorX, y + 3, cursorX + 1, y + constInt(32179, 2856481359217040546L) - 3,
                        tint(constInt(20082, 3277561064428154747L), alpha));
            }
        }
    }

    /** Whether the field's clear button is under the cursor (edges inclusive). */
    public static boolean clearHit(double cx, double cy, int x, int y, int w) {
        int clearSz = constInt(31522, 2752415146604829240L);
        // The clear box sits 4 pixels in from the field's right edge and 2 pixels below its top.
        // The edges are inclusive, as in closeHit.
        int cx0 = x + w - 4 - clearSz;
        int cy0 = y + 2;
        return cx >= cx0 && cx <= cx0 + clearSz && cy >= cy0 && cy <= cy0 + clearSz;
    }

    /** Draw the field's clear button (highlighted on hover). */
    public static void fieldClear(GuiGraphicsExtractor g, int x, int y, int w, boolean hovered, int alpha) {
        int clearSz = constInt(31522, 2752415146604829240L);
        // Same geometry as clearHit; change both together or clicks will miss the drawn icon.
        int cx0 = x + w - 4 - clearSz;
        int cy0 = y + 2;
        int sz = constInt(8055, 638348629190901372L);
        IconDraw.draw(g, constInt(31522, 2752415146604829240L), cx0 + (clearSz - sz) / 2,
                cy0 + (clearSz - sz) / 2, sz,
                tint(hovered ? constInt(20082, 3277561064428154747L) : constInt(23550, 4226617424339024618L), alpha));
    }

    /** Text button, primary or secondary. */
    public static void button(GuiGraphicsExtractor g, LeafWidgets widgets, String id,
                              int x, int y, int w, String label, boolean primary, int alpha) {
        LeafControls.Kind kind = primary ? LeafControls.Kind.PRIMARY : LeafControls.Kind.SECONDARY;
        // The height is a looked-up constant, so all modal buttons share one height whatever the
        // label.
        LeafControls.button(g, widgets, id, x, y, w, constInt(32586, 3647095044414021213L), label, -1, kind, true,
                alpha);
    }

    /** Width of a modal button for the given label. */
    public static int buttonWidth(String text) {
        // Short labels get the minimum width; longer ones get the text width plus fixed side
        // padding.
        return Math.max(constInt(9793, 7401190447819736899L),
                TextUtil.width(text) + constInt(3563, 2625943824167038187L));
    }

    /**
     * Scales the channel picked out by the shift and mask by {@code alpha},
     * keeping the remaining bits of {@code color}.
     */
    static int tint(int color, int alpha) {
        // Takes one channel out of color, multiplies it by alpha and divides by a constant,
        // truncating. An alpha equal to that divisor leaves the channel unchanged, and 0 clears
        // it.
        int a = ((color >>> constInt(7485, 8305311779047570475L)) & constInt(22963, 6270023555580115131L)) * alpha
                / constInt(24675, 255039179393728891L);
        // Puts the scaled channel back in place and keeps the masked remaining bits of the
        // original color.
        return (a << constInt(29338, 9088962462923690909L)) | (color & constInt(25742, 3338086087627441544L));
    }

    // Constants are stored XOR-encoded and decoded on first use.
    private static long constLong(int h, long v) {
        // The index is formed from h, the low 32 bits of v and a fixed mask, limited to 15 bits.
        // It must fall inside the table. The result is the table entry XOR v, stored in the cache
        // after the first call.
        int idx = (h ^ (int) v ^ 0x7C83) & 0x7FFF;
        long[] t = longTable; Long[] c = longCache;
        if (c[idx] == null) c[idx] = t[idx] ^ v;
        return c[idx];
    }
    private static final long[] longTable;
    private static final Long[] longCache;
    static {
        try {
            long[] t = new long[2]; Long[] c = new Long[2]; int i = 0;
            String s = "";
            int j = 0, n = s.length();
            // Each 8-character slice becomes one big-endian long from its bytes, XORed with a
            // fixed mask, and the table is filled in order.
            do { byte[] b = s.substring(j, j += 8).getBytes(""); t[i++] = (((long)b[0] & 0xFF) << 56 | ((long)b[1] & 0xFF) << 48 | ((long)b[2] & 0xFF) << 40 | ((long)b[3] & 0xFF) << 32 | ((long)b[4] & 0xFF) << 24 | ((long)b[5] & 0xFF) << 16 | ((long)b[6] & 0xFF) << 8 | (long)b[7] & 0xFF) ^ 605932634750999306L; } while (j < n);
            longTable = t; longCache = c;
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static int constInt(int h, long v) {
        // Same scheme as constLong, but the index mixes h with the low 15 bits of v. Equal
        // arguments always give the same slot and the same value.
        int idx = h ^ (int) (v & 0x7FFF) ^ 0x610E;
        long[] t = intTable; Integer[] c = intCache;
        if (c[idx] == null) c[idx] = (int) (t[idx] ^ v);
        return c[idx];
    }
    private static final long[] intTable;
    private static final Integer[] intCache;
    static {
        try {
            long[] t = new long[33]; Integer[] c = new Integer[t.length]; int i = 0;
            // The table is stored in two consecutive parts
            String s = "";
            int j = 0, n = s.length();
            // Marks that the second part of the input is being read. Reaching the end of the first
            // part swaps in the second and resets j, and reaching the end of the second part ends
            // the loop.
            boolean lastPart = false;
            while (true) {
                byte[] b = s.substring(j, j += 8).getBytes(""); t[i++] = (((long)b[0] & 0xFF) << 56 | ((long)b[1] & 0xFF) << 48 | ((long)b[2] & 0xFF) << 40 | ((long)b[3] & 0xFF) << 32 | ((long)b[4] & 0xFF) << 24 | ((long)b[5] & 0xFF) << 16 | ((long)b[6] & 0xFF) << 8 | (long)b[7] & 0xFF) ^ 6818297532339775355L;
                if (j >= n) {
                    if (lastPart) break;
                    lastPart = true;
                    s = "";
                    n = s.length();
                    j = 0;
                }
            }
            intTable = t; intCache = c;
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
        // The public constants must be assigned here, after intTable and intCache are set, because
        // constInt reads both.
        HEADER_H = constInt(9530, 2540896710210929705L);
        CLOSE_SZ = constInt(26245, 6309438411147970433L);
        RADIUS = constInt(11957, 2989312076503830439L);
        PAD = constInt(20512, 3880258836361523504L);
        ROW_GAP = constInt(15133, 2043757349652060674L);
        // CLEAR_SZ, PAD and LABEL_GAP use identical lookup arguments, so they always hold the same
        // value.
        CLEAR_SZ = constInt(20512, 3880258836361523504L);
        FIELD_H = constInt(215, 7156825255302095316L);
        LABEL_GAP = constInt(20512, 3880258836361523504L);
        SCRIM = constInt(13068, 2237752906255290898L);
        BTN_H = constInt(295, 8803907886595235890L);
    }

    /** Suffix appended to the header close button's widget id. */
    private static final String secret;
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0: key = 43; break;
                case 1: key = 70; break;
                case 2: key = 75; break;
                case 3: key = 19; break;
                case 4: key = 97; break;
                case 5: key = 100; break;
                default: key = 100; break;
            }
            // Each character is XORed with 107 ^ key, where key repeats through seven values by
            // position.
            chars[i] = (char) (chars[i] ^ (107 ^ key));
            i++;
        } while (i < chars.length);
        // Interned, so the suffix is the same instance as any equal string constant.
        secret = new String(chars).intern();
    }
}
