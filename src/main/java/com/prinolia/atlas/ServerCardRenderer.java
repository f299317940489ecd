package com.prinolia.atlas;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * Draws a featured server's card in the server list (its banner as the background, the server
 * icon, name, badge, MOTD, player count and status icon, with selection and hover fades) and the
 * partner tag of a partner row. Geometry comes from {@link LayoutMetrics}.
 */
public final class ServerCardRenderer {
    static final int CARD_BG = 0x101418;
    static final int ACCENT = 0x5CCF6B;

    private ServerCardRenderer() {
    }

    public static void drawCard(GuiGraphicsExtractor g, Identifier banner, boolean hasBadge, Identifier icon,
                                Identifier statusIcon, ServerData server, String badge, float selected, float hover,
                                int x, int y, int rightX, int mouseX, int mouseY) {
        Font font = font();
        int w = rightX - x;
        int h = LayoutMetrics.CARD_H;
        g.fill(x, y, rightX, y + h, 0xFF000000 | CARD_BG);
        if (banner != null) g.blit(banner, x, y, 0f, 0f, w, h, w, h, w, h, 0xFFFFFFFF);
        // A dark wash keeps the text readable; hovering lifts it.
        g.fill(x, y, rightX, y + h, alpha(0.55f - 0.25f * hover) | 0x000000);
        int edge = alpha(Math.max(selected, hover * 0.5f)) | ACCENT;
        if ((edge >>> 24) > 0) {
            g.fill(x, y, rightX, y + 1, edge);
            g.fill(x, y + h - 1, rightX, y + h, edge);
            g.fill(x, y, x + 1, y + h, edge);
            g.fill(rightX - 1, y, rightX, y + h, edge);
        }

        int size = LayoutMetrics.ICON_SIZE;
        if (icon != null) g.blit(icon, x + LayoutMetrics.ICON_INSET, y + LayoutMetrics.ICON_INSET, 0f, 0f, size, size,
                size, size, size, size, 0xFFFFFFFF);

        String name = server.name == null ? server.ip : server.name;
        scaledText(g, font, name, x + LayoutMetrics.TEXT_X, y + LayoutMetrics.NAME_Y, LayoutMetrics.NAME_SCALE, 0xFFFFFFFF);
        if (hasBadge && badge != null) {
            int bx = x + LayoutMetrics.TEXT_X + Math.round(font.width(name) * LayoutMetrics.NAME_SCALE) + 5;
            int bw = Math.round(font.width(badge) * LayoutMetrics.BADGE_TEXT_SCALE) + 6;
            g.fill(bx, y + LayoutMetrics.BADGE_Y, bx + bw, y + LayoutMetrics.BADGE_Y + 8, 0xFF000000 | ACCENT);
            scaledText(g, font, badge, bx + 3, y + LayoutMetrics.BADGE_Y + 1, LayoutMetrics.BADGE_TEXT_SCALE, 0xFF000000);
        }
        if (server.motd != null) {
            g.pose().pushMatrix();
            g.pose().translate(x + LayoutMetrics.MOTD_X, y + LayoutMetrics.MOTD_Y);
            g.pose().scale(LayoutMetrics.TAGLINE_SCALE, LayoutMetrics.TAGLINE_SCALE);
            g.drawString(font, server.motd, 0, 0, 0xFFC0C0C0);
            g.pose().popMatrix();
        }

        int statusX = rightX - LayoutMetrics.STATUS_RIGHT;
        // The row's status icon is a GUI sprite (ping bars, pinging, unreachable), drawn as a sprite.
        if (statusIcon != null) g.blitSprite(RenderPipelines.GUI_TEXTURED, statusIcon, statusX, y + 2, 10, 8);
        if (server.players != null) {
            String players = server.players.online() + "/" + server.players.max();
            g.drawString(font, players, statusX - font.width(players) - 3, y + 2, 0xFFA0A0A0);
        }
        // Hovering the status icon tells the ping.
        if (mouseX >= statusX && mouseX < statusX + 10 && mouseY >= y + 2 && mouseY < y + 10 && server.ping > 0) {
            String ping = server.ping + " ms";
            g.drawString(font, ping, statusX + 10 - font.width(ping), y + 12, 0xFFFFFFFF);
        }
    }

    /** The partner tag beside a partner row's name, sliding in as the hover fade rises. */
    public static void drawPartner(GuiGraphicsExtractor g, ServerData server, int x, int y, int width, float hover) {
        float a = Math.max(LayoutMetrics.PARTNER_TAG_MIN_ALPHA, hover);
        Font font = font();
        String tag = LayoutMetrics.PARTNER_TAG;
        int pillW = font.width(tag) + 6;
        int nameW = font.width(server.name == null ? "" : server.name);
        int px = LayoutMetrics.placeTag(x + LayoutMetrics.ROW_NAME_X, width, nameW, LayoutMetrics.STATUS_RIGHT, pillW, a);
        g.fill(px, y, px + pillW, y + 9, alpha(a) | ACCENT);
        g.drawString(font, tag, px + 3, y + 1, alpha(a) | 0x000000);
    }

    private static void scaledText(GuiGraphicsExtractor g, Font font, String text, int x, int y, float scale, int color) {
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(scale, scale);
        g.drawString(font, text, 0, 0, color);
        g.pose().popMatrix();
    }

    private static int alpha(float a) {
        return Math.round(Math.max(0f, Math.min(1f, a)) * 255f) << 24;
    }

    private static Font font() {
        Minecraft mc = Minecraft.getInstance();
        return mc != null && mc.font != null ? mc.font : new Font();
    }
}
