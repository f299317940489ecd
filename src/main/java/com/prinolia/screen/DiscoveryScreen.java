package com.prinolia.screen;

import com.prinolia.atlas.AtlasStore;
import com.prinolia.atlas.FeaturedBannerState;
import com.prinolia.atlas.LayoutMetrics;
import com.prinolia.atlas.ServerCardRenderer;
import com.prinolia.atlas.ServerPinger;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * The "Discovery" tab beside the server list (see {@link MultiplayerTabs}), also opened from the
 * title screen's sidebar: the featured servers of {@link AtlasStore} as cards, each pinged through
 * a {@link ServerPinger} and joined the way the server list joins. Back (or closing) returns to the
 * screen it was opened from.
 */
public class DiscoveryScreen extends Screen {
    static final int BUTTON_W = 150;
    static final int JOIN_W = 50;
    /** Below the tab row. */
    static final int LIST_TOP = MultiplayerTabs.TOP + MultiplayerTabs.TAB_H + 6;

    private final Screen parent;
    private final List<Row> rows = new ArrayList<>();
    /** Made by the first frame that shows a server, where the pings start; closed with the screen. */
    private ServerPinger pinger;

    private record Row(AtlasStore.Featured featured, ServerData server, int y) {}

    public DiscoveryScreen(Screen parent) {
        super(Component.literal("Discovery"));
        this.parent = parent;
    }

    public Screen parent() {
        return parent;
    }

    @Override
    protected void init() {
        rows.clear();
        int joinX = left() + LayoutMetrics.CARD_W - JOIN_W;
        int y = LIST_TOP;
        for (AtlasStore.Featured f : AtlasStore.featured()) {
            ServerData server = new ServerData(f.name, f.ip, ServerData.Type.OTHER);
            rows.add(new Row(f, server, y));
            Button join = addRenderableWidget(Button.builder(Component.literal("Join"), b -> join(server))
                    .width(JOIN_W).build());
            join.setX(joinX);
            join.setY(y + (LayoutMetrics.CARD_H - Button.DEFAULT_HEIGHT) / 2);
            y += LayoutMetrics.CARD_H + 4;
        }
        Button back = addRenderableWidget(Button.builder(Component.literal("Back"), b -> onClose())
                .width(BUTTON_W).build());
        back.setX((width - BUTTON_W) / 2);
        back.setY(height - Button.DEFAULT_HEIGHT - 8);
    }

    private int left() {
        return (width - LayoutMetrics.CARD_W) / 2;
    }

    /** Joins through the server list, as its own rows do: the one discovery was opened from, or a new one. */
    private void join(ServerData server) {
        if (minecraft == null) return;
        var servers = MultiplayerTabs.serversFrom(this);
        minecraft.setScreen(servers);
        servers.join(server);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        Font font = minecraft != null && minecraft.font != null ? minecraft.font : new Font();
        if (rows.isEmpty()) {
            String empty = "No servers to discover right now.";
            graphics.drawString(font, empty, (width - font.width(empty)) / 2, height / 2, 0xFFA0A0A0);
            return;
        }
        if (pinger == null) pinger = new ServerPinger();
        pinger.nextPass();
        int left = left();
        int rightX = left + LayoutMetrics.CARD_W - JOIN_W - 4;
        for (Row row : rows) {
            ServerData server = row.server();
            // No entry once the pinger's table is full: the card is drawn without a status.
            ServerPinger.ServerEntry entry = pinger.entryFor(server.ip);
            Identifier icon = null;
            Identifier status = null;
            if (entry != null) {
                entry.requestPing();
                server.ping = entry.getPing();
                icon = entry.getIconId();
                status = statusIcon(entry.status());
            }
            ServerCardRenderer.drawCard(graphics, FeaturedBannerState.bannerFor(server), FeaturedBannerState.hasBadge(server),
                    icon, status, server, row.featured().badge, 0f, 0f, left, row.y(), rightX, mouseX, mouseY);
        }
    }

    /** The game's server-list sprite for a ping state: bars for a latency class, pinging, or unreachable. */
    private static Identifier statusIcon(int status) {
        if (status == ServerPinger.DOWN) return Identifier.withDefaultNamespace("server_list/unreachable");
        if (status == ServerPinger.WAITING) return Identifier.withDefaultNamespace("server_list/pinging_1");
        return Identifier.withDefaultNamespace("server_list/ping_" + status);
    }

    @Override
    public void tick() {
        if (pinger != null) pinger.tick();
    }

    @Override
    public void removed() {
        if (pinger != null) pinger.close();
        pinger = null;
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(parent);
    }
}
