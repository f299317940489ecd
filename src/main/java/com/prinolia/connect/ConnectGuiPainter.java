package com.prinolia.connect;

import com.prinolia.connect.core.ConnectIcon;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** Draws a server's icon on a screen: its whole texture fitted to a square. */
public final class ConnectGuiPainter {
    private ConnectGuiPainter() {
    }

    public static void drawIcon(GuiGraphicsExtractor g, ConnectIcon icon, int x, int y, int size) {
        Identifier texture = ConnectImages.texture(icon);
        if (texture == null || size <= 0) return;
        g.blit(texture, x, y, 0, 0, size, size, size, size, size, size, -1);
    }
}
