package com.prinolia.screen;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.Window;
import com.prinolia.atlas.AtlasStore;
import com.prinolia.combat.DisconnectModule;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MultiplayerScreensTest {
    Minecraft mc;

    @TempDir
    Path dir;

    @BeforeEach
    void client() {
        mc = new Minecraft(new User("Steve", UUID.randomUUID(), "token"), new Window(854, 480, 2));
        mc.gameDirectory = dir.toFile();
    }

    @AfterEach
    void noClient() {
        AtlasStore.replace(List.of());
        Minecraft.setInstance(null);
    }

    private void open(Screen screen) {
        screen.init(mc, 400, 240);
        mc.setScreen(screen);
    }

    private static List<String> drawn(Screen screen) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(Minecraft.getInstance(), new GuiRenderState(), 0, 0);
        screen.extractRenderState(g, 0, 0, 0f);
        MultiplayerTabs.render(screen, g);
        return g.drawnTexts().stream().map(GuiGraphicsExtractor.DrawnText::text).toList();
    }

    private static Button button(Screen screen, String label) {
        return screen.children().stream().filter(c -> c instanceof Button b
                && b.getMessage().getString().equals(label)).map(c -> (Button) c).findFirst().orElseThrow();
    }

    @Test
    void tabsSwitchBetweenTheServerListAndDiscovery() {
        Screen title = new PauseScreen(true);
        JoinMultiplayerScreen servers = new JoinMultiplayerScreen(title);
        open(servers);
        assertTrue(drawn(servers).containsAll(List.of("Servers", "Discovery")));
        int y = MultiplayerTabs.TOP + 1;

        // the selected tab, a right click, or a click beside the tabs change nothing
        assertTrue(MultiplayerTabs.click(MultiplayerTabs.tabX(servers, 0) + 1, y, 1));
        assertFalse(MultiplayerTabs.click(MultiplayerTabs.tabX(servers, 1) + 1, y, 3));
        assertFalse(MultiplayerTabs.click(MultiplayerTabs.tabX(servers, 1) + 1, 100, 1));
        assertSame(servers, mc.screen);

        assertTrue(MultiplayerTabs.click(MultiplayerTabs.tabX(servers, 1) + 1, y, 1));
        DiscoveryScreen discovery = assertInstanceOf(DiscoveryScreen.class, mc.screen);
        assertSame(servers, discovery.parent());
        open(discovery);
        assertTrue(MultiplayerTabs.click(MultiplayerTabs.tabX(discovery, 0) + 1, y, 1));
        assertSame(servers, mc.screen);

        // opened from the title screen, the Servers tab makes a server list over that screen
        DiscoveryScreen fromTitle = new DiscoveryScreen(title);
        open(fromTitle);
        assertTrue(MultiplayerTabs.click(MultiplayerTabs.tabX(fromTitle, 0) + 1, y, 1));
        JoinMultiplayerScreen made = assertInstanceOf(JoinMultiplayerScreen.class, mc.screen);
        open(made);
        made.onClose();
        assertSame(title, mc.screen);
        assertFalse(MultiplayerTabs.click(MultiplayerTabs.tabX(title, 1) + 1, y, 1));
    }

    @Test
    void discoveryListsTheFeedsServersAndJoinsOneThroughTheServerList() {
        DiscoveryScreen none = new DiscoveryScreen(new PauseScreen(true));
        open(none);
        assertTrue(drawn(none).contains("No servers to discover right now."));

        AtlasStore.replace(List.of(new AtlasStore.Featured("Hub", "hub.example", false, "NEW"),
                new AtlasStore.Featured("Sky", "sky.example", false, null),
                new AtlasStore.Featured("Partner", "partner.example", true, null)));
        JoinMultiplayerScreen servers = new JoinMultiplayerScreen(new PauseScreen(true));
        DiscoveryScreen discovery = new DiscoveryScreen(servers);
        open(discovery);
        // The first frame with servers starts their pings; ServerPinger hides its strings, so the frame stops at its class init.
        assertThrows(LinkageError.class, () -> drawn(discovery));
        List<Button> joins = discovery.children().stream().filter(c -> c instanceof Button b
                && b.getMessage().getString().equals("Join")).map(c -> (Button) c).toList();
        assertEquals(3, joins.size());
        joins.get(1).onPress();
        assertSame(servers, mc.screen);
        assertEquals("sky.example", servers.joined().ip);
    }

    @Test
    void disconnectConfirmationNamesTheServerAndCancelGoesBack() {
        PauseScreen pause = new PauseScreen(true);
        mc.setCurrentServer(new ServerData("Hypixel", "mc.example.net", ServerData.Type.OTHER));
        SmartDisconnectConfirmScreen confirm = new SmartDisconnectConfirmScreen(pause, new DisconnectModule());
        open(confirm);
        assertTrue(drawn(confirm).contains("Disconnect from Hypixel?"));
        button(confirm, "Cancel").onPress();
        assertSame(pause, mc.screen);

        // with no world left, Disconnect only closes
        open(confirm);
        button(confirm, "Disconnect").onPress();
        assertSame(pause, mc.screen);
    }
}
