package com.prinolia.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import com.prinolia.util.InputState;

/**
 * The tab row drawn over the multiplayer screen in place of its title: "Servers" (the server list)
 * and "Discovery". Run after every screen renders and on every screen click; it only acts on those
 * two screens.
 */
public final class MultiplayerTabs {
    static final String[] LABELS = {"Servers", "Discovery"};
    static final int TAB_W = 80;
    static final int TAB_H = 20;
    static final int TOP = 6;
    static final int GAP = 4;

    private MultiplayerTabs() {
    }

    /** The selected tab on {@code screen}: 0 servers, 1 discovery, -1 when the tabs are not shown. */
    static int selected(Screen screen) {
        if (screen instanceof JoinMultiplayerScreen) return 0;
        if (screen instanceof DiscoveryScreen) return 1;
        return -1;
    }

    static int tabX(Screen screen, int index) {
        int total = LABELS.length * TAB_W + (LABELS.length - 1) * GAP;
        return (screen.width - total) / 2 + index * (TAB_W + GAP);
    }

    public static void render(Screen screen, GuiGraphicsExtractor g) {
        int selected = selected(screen);
        if (selected < 0) return;
        Minecraft mc = Minecraft.getInstance();
        Font font = mc != null && mc.font != null ? mc.font : new Font();
        for (int i = 0; i < LABELS.length; i++) {
            int x = tabX(screen, i);
            boolean on = i == selected;
            g.fill(x, TOP, x + TAB_W, TOP + TAB_H, on ? 0x60FFFFFF : 0x30000000);
            if (on) g.fill(x, TOP + TAB_H - 1, x + TAB_W, TOP + TAB_H, 0xFFFFFFFF);
            g.drawString(font, LABELS[i], x + (TAB_W - font.width(LABELS[i])) / 2,
                    TOP + (TAB_H - font.lineHeight) / 2, on ? 0xFFFFFFFF : 0xFFA0A0A0);
        }
    }

    /** A left click on the other tab opens its screen; returns true when the click was taken. */
    public static boolean click(double mouseX, double mouseY, int button) {
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc == null ? null : mc.screen;
        int selected = selected(screen);
        if (selected < 0 || button != InputState.BUTTON_PRIMARY || mouseY < TOP || mouseY >= TOP + TAB_H) return false;
        for (int i = 0; i < LABELS.length; i++) {
            int x = tabX(screen, i);
            if (mouseX < x || mouseX >= x + TAB_W) continue;
            if (i != selected) mc.setScreen(i == 1 ? new DiscoveryScreen(screen) : serversFrom((DiscoveryScreen) screen));
            return true;
        }
        return false;
    }

    /** Back to the server list discovery was opened from, or a new one over discovery's parent. */
    static JoinMultiplayerScreen serversFrom(DiscoveryScreen discovery) {
        Screen parent = discovery.parent();
        return parent instanceof JoinMultiplayerScreen servers ? servers : new JoinMultiplayerScreen(parent);
    }
}
