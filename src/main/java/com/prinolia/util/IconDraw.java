package com.prinolia.util;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** Draws the mod's small UI glyphs (close, check, ...) by number from one icon sheet. */
public final class IconDraw {
    static final Identifier SHEET = Identifier.fromNamespaceAndPath("prinolia", "textures/gui/ui/icons.png");
    /** The sheet is a grid of {@code COLUMNS x COLUMNS} square cells of {@code CELL} pixels. */
    static final int CELL = 32;
    static final int COLUMNS = 8;

    private IconDraw() {
    }

    /** Draws icon {@code icon} as a {@code size x size} square at (x, y), tinted by {@code argb}. */
    public static void draw(GuiGraphicsExtractor g, int icon, int x, int y, int size, int argb) {
        GuiDrawUtil.pushTranslate(g, x, y);
        GuiDrawUtil.pushScale(g, size / (float) CELL);
        GuiDrawUtil.drawTexture(g, SHEET, 0, 0, icon % COLUMNS * CELL, icon / COLUMNS * CELL,
                CELL, CELL, CELL * COLUMNS, CELL * COLUMNS, argb);
        GuiDrawUtil.pop(g);
        GuiDrawUtil.pop(g);
    }

    /** The horizontal scale the pose currently applies. */
    public static float poseScale(GuiGraphicsExtractor g) {
        return g.pose().m00();
    }
}
