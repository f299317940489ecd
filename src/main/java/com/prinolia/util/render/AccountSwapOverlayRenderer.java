package com.prinolia.util.render;

import com.prinolia.util.SessionSwapper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/**
 * Over every screen while an account swap can still be undone: a line at the top naming the
 * account now in use and the seconds left to revert it.
 */
public final class AccountSwapOverlayRenderer {

    private AccountSwapOverlayRenderer() {}

    public static void render(Screen screen, GuiGraphicsExtractor gfx, float delta) {
        if (screen == null || !SessionSwapper.canRevert()) return;
        long seconds = (SessionSwapper.getRevertRemainingMs() + 999L) / 1000L;
        String text = "Swapped to " + SessionSwapper.newUsername + " - revert within " + seconds + "s";
        Font font = Minecraft.getInstance().font;
        int w = font.width(text);
        int x = (screen.width - w) / 2;
        int y = 4;
        gfx.fill(x - 4, y - 2, x + w + 4, y + font.lineHeight + 1, 0xA0000000);
        gfx.drawString(font, text, x, y, 0xFFFFFFFF);
    }
}
