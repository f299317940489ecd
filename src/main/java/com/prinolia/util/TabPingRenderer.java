package com.prinolia.util;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;

/** The tab list's ping column as a number of milliseconds instead of bars. */
public final class TabPingRenderer {
    private TabPingRenderer() {
    }

    /** Wide enough for the widest ping number among {@code players}, and never narrower than vanilla's. */
    public static int pingColumnWidth(int vanilla, List<PlayerInfo> players, Font font) {
        if (players == null) return vanilla;
        int widest = vanilla;
        for (PlayerInfo player : players) {
            widest = Math.max(widest, font.width(label(player)) + 2);
        }
        return widest;
    }

    /** The column count: the tab list's own {@code Math.min}, which the hook stands in for. */
    public static int fitColumns(int columnsNeeded, int listSize, List<PlayerInfo> players) {
        return Math.min(columnsNeeded, listSize);
    }

    /** Heads are shown as the server's online mode says. */
    public static boolean showHeads(boolean onlineMode) {
        return onlineMode;
    }

    /**
     * Draws the player's ping right-aligned in the entry of {@code entryWidth} at (x, y), coloured by the
     * bands vanilla's bars use (under 150, 300, 600 and 1000 ms), and returns true so no bars are drawn.
     */
    public static boolean renderNumericPing(GuiGraphicsExtractor g, Font font, int entryWidth, int x, int y,
                                            PlayerInfo player) {
        String text = label(player);
        g.drawString(font, text, x + entryWidth - font.width(text) - 1, y, color(player.getLatency()));
        return true;
    }

    /** The ping in milliseconds; a negative ping (not yet known) shows as "?". */
    static String label(PlayerInfo player) {
        int ping = player.getLatency();
        return ping < 0 ? "?" : Integer.toString(ping);
    }

    static int color(int ping) {
        if (ping < 0) return 0xFFAAAAAA;
        if (ping < 150) return 0xFF55FF55;
        if (ping < 300) return 0xFFAAFF55;
        if (ping < 600) return 0xFFFFFF55;
        if (ping < 1000) return 0xFFFFAA55;
        return 0xFFFF5555;
    }
}
