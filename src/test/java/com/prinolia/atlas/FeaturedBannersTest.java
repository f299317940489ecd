package com.prinolia.atlas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.Window;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.multiplayer.ServerData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.atlas.AtlasFeedServer;

class FeaturedBannersTest {

    @AfterEach
    void clear() {
        System.clearProperty("prinolia.atlas.url");
        AtlasStore.replace(List.of());
        Minecraft.setInstance(null);
    }

    private static Minecraft client(Path dir) {
        Minecraft mc = new Minecraft(new User("Player", UUID.randomUUID(), "token"), new Window(854, 480, 2));
        mc.gameDirectory = dir.toFile();
        return mc;
    }

    @Test
    void theFeedsFeaturedServersReachTheServerListWithTheirBanners(@TempDir Path dir) throws Exception {
        client(dir);
        String banner;
        try (AtlasFeedServer feed = new AtlasFeedServer()) {
            banner = feed.url().replace("/featured", "/hub.png");
            feed.setFeatured("[{\"name\":\"Hub\",\"ip\":\"hub.example\",\"badge\":\"NEW\",\"banner\":\"" + banner + "\"}]");
            System.setProperty("prinolia.atlas.url", feed.url());
            AtlasSync.tick();
            for (int i = 0; i < 100 && AtlasStore.featured().isEmpty(); i++) Thread.sleep(50);
        }
        AtlasStore.init(); // what was fetched was saved
        assertEquals(banner, AtlasStore.find("hub.example").banner);

        JoinMultiplayerScreen screen = new JoinMultiplayerScreen(new TitleScreen());
        FeaturedServerInjector.inject(screen.getServers());
        ServerData hub = screen.getServers().get(0);
        assertEquals("Hub", hub.name);
        assertTrue(FeaturedBannerState.hasBadge(hub));
        // Its banner is being fetched: the list follows it, but no row shows it before it is taken.
        FeaturedBannerState.tick();
        assertTrue(FeaturedBannerState.isActive());
        assertNull(FeaturedBannerState.bannerFor(hub));

        AtlasStore.replace(List.of());
        FeaturedBannerState.tick();
        assertFalse(FeaturedBannerState.isActive());
    }

    @Test
    void theSelectionHighlightIsHandedToTheNextCardOnly() {
        FeaturedBannerState.render();
        assertTrue(FeaturedBannerState.isSelected());
        assertFalse(FeaturedBannerState.isSelected());
    }

    @Test
    void aCardShowsTheServersNameBadgeAndPlayers(@TempDir Path dir) {
        Minecraft mc = client(dir);
        ServerData server = new ServerData("Hub", "hub.example", ServerData.Type.OTHER);
        server.players = new ServerData.Players(100, 42);
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc, new GuiRenderState(), 0, 0);
        ServerCardRenderer.drawCard(g, null, true, null, null, server, "NEW", 1f, 0f, 10, 10, 300, 0, 0);
        List<String> texts = g.drawnTexts().stream().map(GuiGraphicsExtractor.DrawnText::text).toList();
        assertTrue(texts.containsAll(List.of("Hub", "NEW", "42/100")), texts.toString());
    }
}
