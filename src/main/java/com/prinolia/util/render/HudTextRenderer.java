package com.prinolia.util.render;

import com.prinolia.combat.HudOptions;
import com.prinolia.ui.anim.HudToggleAnim;
import com.prinolia.util.BorderDraw;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** The box behind a HUD list of timed rows (cooldowns, potion effects), in the list's style. */
public final class HudTextRenderer {
    /** The HUD background: black at half opacity, as the armour HUD's default. */
    private static final int FILL = 0x80000000;
    private static final int EDGE = 0x40FFFFFF;
    private static final int RADIUS = 4;

    private HudTextRenderer() {
    }

    /** Fills {@code w x h} at (x, y), outlined by the style's border thickness, faded by {@code alpha}. */
    public static void drawBox(GuiGraphicsExtractor g, HudOptions opts, int x, int y, int w, int h, float alpha) {
        int border = opts.style() == null ? 0 : opts.style().borderThickness;
        BorderDraw.drawBorder(g, x, y, w, h, RADIUS, HudToggleAnim.fade(FILL, alpha),
                border > 0 ? HudToggleAnim.fade(EDGE, alpha) : 0, border);
    }
}
