package com.prinolia.util;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** The small logo in a screen's top-left corner: the icon, with the wordmark beside it. */
public final class LogoRenderer {
    private LogoRenderer() {
    }

    /**
     * Draws the whole {@code icon} texture as an {@code iconSize} square at (padX, padY), and the whole
     * {@code text} texture, {@code textW x textH}, {@code gap + shiftX} right of the icon's box and centred
     * on it vertically. Both textures are square-on whole images with margins, so the gap may be negative.
     */
    public static void renderLogo(GuiGraphicsExtractor g, Identifier icon, Identifier text, int iconSize,
                                  int textW, int textH, int padX, int padY, int gap, int shiftX) {
        GuiDrawUtil.drawTexture(g, icon, padX, padY, iconSize, iconSize, 0xFFFFFFFF);
        int textX = padX + iconSize + gap + shiftX;
        int textY = padY + (iconSize - textH) / 2;
        GuiDrawUtil.drawTexture(g, text, textX, textY, textW, textH, 0xFFFFFFFF);
    }
}
