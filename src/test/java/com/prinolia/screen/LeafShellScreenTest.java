package com.prinolia.screen;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.Window;
import com.prinolia.ConfigStore;
import com.prinolia.ModManager;
import com.prinolia.combat.AlertModule;
import com.prinolia.combat.HudStyle;
import com.prinolia.combat.JsonTypes;
import com.prinolia.notify.ChatService;
import com.prinolia.notify.FriendService;
import com.prinolia.screen.page.FriendsPage;
import com.prinolia.screen.page.ModsPage;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.social.SocialServer;

class LeafShellScreenTest {
    @TempDir
    Path dir;
    Minecraft mc;

    /** A HUD box module as the settings page sees it. */
    static final class BoxModule implements AlertModule {
        boolean enabled = true;
        int background = 0x80000000;
        int text = 0xFFFFFFFF;
        float opacity = 0.5f;
        int saves;
        final HudStyle style = new HudStyle();

        public String getName() { return "Box"; }
        public boolean isEnabled() { return enabled; }
        public void setEnabled(boolean e) { enabled = e; }
        public void saveSettings() { saves++; }
        public int getBackgroundColor() { return background; }
        public void setBackgroundColor(int c) { background = c; }
        public float getOpacity() { return opacity; }
        public void setOpacity(float o) { opacity = o; }
        public int getTextColor() { return text; }
        public void setTextColor(int c) { text = c; }
        public HudStyle getStyle() { return style; }
    }

    @BeforeEach
    void client() {
        mc = new Minecraft(new User("Steve", UUID.randomUUID(), "token"), new Window(854, 480, 2));
        mc.gameDirectory = dir.toFile();
    }

    @AfterEach
    void noClient() {
        Minecraft.setInstance(null);
    }

    private static Button button(LeafShellScreen shell, String label, int index) {
        List<Button> found = shell.children().stream().filter(c -> c instanceof Button b
                && b.getMessage().getString().equals(label)).map(c -> (Button) c).toList();
        return found.get(index);
    }

    private static List<String> drawn(LeafShellScreen shell) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(Minecraft.getInstance(), new GuiRenderState(), 0, 0);
        shell.extractRenderState(g, 0, 0, 0f);
        return g.drawnTexts().stream().map(GuiGraphicsExtractor.DrawnText::text).toList();
    }

    @Test
    void moduleSwitchedAndItsSettingsChangedInTheModsPage() {
        BoxModule box = new BoxModule();
        LeafShellScreen shell = LeafShellScreen.forMod(box);
        shell.init(mc, 427, 240);
        assertTrue(drawn(shell).contains("Box"));
        EditBox search = (EditBox) shell.children().stream().filter(c -> c instanceof EditBox e
                && e.getMessage().getString().equals("Search")).findFirst().orElseThrow();
        shell.setFocused(search);
        search.setValue("Bo");
        assertEquals("Bo", ((EditBox) shell.getFocused()).getValue(), "the search box keeps the keys while the page is laid out again");

        button(shell, "ON", 0).onPress();
        assertFalse(box.enabled);
        assertEquals(Map.of("enabled", false), ConfigStore.getAll().get("BOX"));

        button(shell, "+", 0).onPress();
        assertEquals(0.6f, box.opacity, 1e-4);
        EditBox hex = (EditBox) shell.children().stream().filter(c -> c instanceof EditBox e
                && e.getMessage().getString().equals("Background")).findFirst().orElseThrow();
        hex.setValue("#336699");
        button(shell, "Apply", 0).onPress();
        assertEquals(0xFF336699, box.background);
        button(shell, "Left", 0).onPress();
        assertEquals(1, box.style.textAlign);
        assertEquals(3, box.saves);

        button(shell, "< Back", 0).onPress();
        assertNull(((ModsPage) shell.currentPage()).openModule());
    }

    @Test
    void pagesNamedByCallersAndTheNavigationRow() throws Exception {
        LeafShellScreen messages = LeafShellScreen.forMessages();
        assertEquals(FriendsPage.View.MESSAGES, ((FriendsPage) messages.currentPage()).view());
        assertInstanceOf(ModsPage.class, new LeafShellScreen("nothing").currentPage());

        LeafShellScreen shell = new LeafShellScreen();
        shell.init(mc, 427, 240);
        button(shell, "Friends", 0).onPress();
        assertInstanceOf(FriendsPage.class, shell.currentPage());
        assertFalse(button(shell, "Friends", 0).active);
    }

    @Test
    void theWaypointsPageListsTheCurrentWorldsPoints() {
        JsonTypes waypoints = new ModManager(dir.toFile()).getMod(JsonTypes.class);
        mc.setCurrentServer(new ServerData("Other", "other.example", ServerData.Type.OTHER));
        waypoints.recordDeath(1, 2, 3);
        mc.setCurrentServer(new ServerData("Server", "play.example.net", ServerData.Type.OTHER));
        waypoints.recordDeath(10, 64, -5);
        LeafShellScreen shell = new LeafShellScreen(LeafShellScreen.WAYPOINTS);
        shell.init(mc, 427, 240);
        List<String> texts = drawn(shell);
        assertTrue(texts.containsAll(List.of("Death", "10 64 -5")), texts.toString());
        assertFalse(texts.contains("1 2 3"), "another world's point");
    }

    @Test
    void aFriendsConversationAskedForBeforeTheMessagesAnswerIsShownOnceTheyDo() throws Exception {
        LeafShellScreen shell = new LeafShellScreen(LeafShellScreen.FRIENDS);
        shell.init(mc, 427, 240);
        // the page's own refresh, with no service set yet, is over before the test's answers come
        ForkJoinPool.commonPool().awaitQuiescence(5, TimeUnit.SECONDS);
        try (SocialServer server = new SocialServer()) {
            server.setFriends("{\"revision\":2,\"friends\":[{\"id\":\"a\",\"name\":\"Alex\",\"status\":\"ONLINE\"}]}");
            System.setProperty("prinolia.socialUrl", server.url());
            FriendService.getInstance().refresh();
            mc.runAllTasks();
            button(shell, "Message", 0).onPress();
            assertTrue(drawn(shell).contains("No messages with Alex yet."));

            server.setChat("{\"self\":\"me\",\"revision\":2,\"conversations\":[{\"id\":\"c1\",\"last\":{\"senderId\":\"a\","
                    + "\"body\":\"hi\"},\"peers\":[{\"id\":\"me\",\"displayName\":\"Me\"},{\"id\":\"a\",\"displayName\":\"Alex\"}]}]}");
            ChatService.getInstance().refresh();
            mc.runAllTasks();
        } finally {
            System.clearProperty("prinolia.socialUrl");
        }
        assertTrue(drawn(shell).contains("Alex: hi"), drawn(shell).toString());
    }
}
