package com.prinolia.ui.kit;

import com.prinolia.ui.LeafColors;
import com.prinolia.ui.core.LeafWidget;
import com.prinolia.ui.core.LeafWidgets;
import com.prinolia.util.IconDraw;
import com.prinolia.util.LeafRenderUtil;
import com.prinolia.util.TextUtil;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The kit's shared controls: a text button (primary or secondary) drawn at a stable widget id, so
 * its hover eases across frames; the caller asks {@link LeafWidgets#clicked} for the press.
 */
public final class LeafControls {
    private static final int RADIUS = 4;
    private static final int ICON_SIZE = 10;
    private static final int ICON_GAP = 4;

    /** The button look: PRIMARY is the filled call to action, SECONDARY the quiet one. */
    public enum Kind {
        PRIMARY, SECONDARY
    }

    private LeafControls() {
    }

    /** Whether panels take their one-layer path (0: the layered shadows and theme surfaces). */
    public static int simpleMode() {
        return 0;
    }

    /** Whether panels follow the light/dark theme (non-zero: they do). */
    public static int themeMode() {
        return 1;
    }

    /**
     * Draws a button with {@code label} (and icon {@code icon}, none when negative) in the box and
     * returns its widget; a disabled button is dimmed and takes no clicks.
     */
    public static LeafWidget button(GuiGraphicsExtractor g, LeafWidgets widgets, String id, int x, int y, int w,
            int h, String label, int icon, Kind kind, boolean enabled, int alpha) {
        LeafWidget widget = widgets.at(id, x, y, w, h);
        widget.enabled = enabled;
        float hover = enabled ? widget.hover() : 0f;
        boolean primary = kind == Kind.PRIMARY;
        int fill = primary ? mix(LeafColors.BTN_PRIM, LeafColors.BTN_PRIM_HV, hover)
                : mix(LeafColors.BTN_SEC, LeafColors.BTN_SEC_HV, hover);
        int a = enabled ? alpha : alpha / 2;
        LeafRenderUtil.drawRect(g, x, y, w, h, RADIUS, LeafModal.tint(fill, a));
        int text = LeafModal.tint(primary ? 0xFFFFFFFF : LeafColors.TEXT, a);
        int labelW = label == null ? 0 : TextUtil.width(label);
        int contentW = labelW + (icon >= 0 ? ICON_SIZE + (labelW > 0 ? ICON_GAP : 0) : 0);
        int cx = x + (w - contentW) / 2;
        if (icon >= 0) {
            IconDraw.draw(g, icon, cx, y + (h - ICON_SIZE) / 2, ICON_SIZE, text);
            cx += ICON_SIZE + ICON_GAP;
        }
        if (labelW > 0) {
            TextUtil.drawText(g, label, cx, TextUtil.lineCenterY(y, h), text);
        }
        return widget;
    }

    /** Blends two ARGB colors channel by channel; {@code t} 0 gives {@code from}, 1 gives {@code to}. */
    public static int mix(int from, int to, float t) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xFF;
            int b = (to >>> shift) & 0xFF;
            out |= (Math.round(a + (b - a) * t) & 0xFF) << shift;
        }
        return out;
    }
}
