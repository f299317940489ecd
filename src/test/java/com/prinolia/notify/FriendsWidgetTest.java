package com.prinolia.notify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.Window;
import com.prinolia.screen.LeafShellScreen;
import com.prinolia.screen.page.FriendsPage;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.TitleScreen;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.social.SocialServer;

class FriendsWidgetTest {
    // Canvas 720x405: the panel's header is at y 60, its filter field at 78, the first friend at 92.
    static final double X = 600, HEADER = 65, FIELD = 84, FIRST_ROW = 98;

    private final Minecraft mc = new Minecraft(new User("Player", UUID.randomUUID(), "token"), new Window(854, 480, 2));
    private final TitleScreen title = new TitleScreen();
    private final List<String> toasts = new ArrayList<>();
    private FriendsWidget widget;

    @AfterEach
    void tearDown() {
        widget.close();
        System.clearProperty(SocialHttp.URL_PROPERTY);
        Minecraft.setInstance(null);
    }

    private void read(SocialServer server) {
        System.setProperty(SocialHttp.URL_PROPERTY, server.url());
        FriendService.getInstance().refresh();
        ChatService.getInstance().refresh();
        mc.runAllTasks();
    }

    private FriendsWidget open() {
        new FriendsPage(); // the page keeps the snapshots delivered once it is loaded
        mc.screen = title;
        widget = new FriendsWidget(title, toasts::add);
        widget.resize(720, 405);
        return widget;
    }

    @Test
    void aFriendClickedOnTheTitleScreenOpensTheirConversationAndTheHeaderTheMessages() throws Exception {
        open();
        try (SocialServer server = new SocialServer()) {
            server.setFriends("{\"revision\":2,\"friends\":[{\"id\":\"b\",\"name\":\"Bo\",\"status\":\"OFFLINE\"},"
                    + "{\"id\":\"a\",\"name\":\"Alex\",\"status\":\"ONLINE\"},{\"id\":\"c\",\"name\":\"Bea\",\"status\":\"ONLINE\"}]}");
            server.setChat("{\"self\":\"me\",\"revision\":1,\"conversations\":[{\"id\":\"c1\",\"unread\":2,"
                    + "\"peers\":[{\"id\":\"me\",\"displayName\":\"Me\"},{\"id\":\"b\",\"displayName\":\"Bo\"}]}]}");
            read(server);
        }
        assertEquals(List.of("Alex", "Bea", "Bo"), widget.rows().stream().map(FriendService.FriendEntry::name).toList());
        assertEquals(2, widget.unread());

        // Typing into the filter field leaves the matching friends, online ones first.
        assertTrue(widget.handleClick(X, FIELD));
        assertTrue(widget.charTyped('b'));
        assertEquals(List.of("Bea", "Bo"), widget.rows().stream().map(FriendService.FriendEntry::name).toList());
        assertTrue(widget.keyPressed(FriendsWidget.KEY_BACKSPACE, 0));
        assertTrue(widget.charTyped('o'));
        assertTrue(widget.handleClick(X, FIRST_ROW));
        FriendsPage page = (FriendsPage) ((LeafShellScreen) mc.screen).currentPage();
        assertEquals(FriendsPage.View.CONVERSATION, page.view());
        assertEquals("c1", page.conversationId());

        mc.screen = title;
        assertTrue(widget.handleClick(X, HEADER));
        assertEquals(FriendsPage.View.MESSAGES, ((FriendsPage) ((LeafShellScreen) mc.screen).currentPage()).view());
        assertTrue(toasts.isEmpty());
    }

    @Test
    void withoutTheFriendsServiceAClickOnlyTellsSo() throws Exception {
        open();
        String url;
        try (SocialServer server = new SocialServer()) {
            url = server.url();
        }
        System.setProperty(SocialHttp.URL_PROPERTY, url);
        FriendService.getInstance().refresh();
        ChatService.getInstance().refresh();
        mc.runAllTasks();

        assertTrue(widget.handleClick(X, HEADER));
        assertTrue(widget.handleClick(X, FIRST_ROW));
        assertEquals(List.of("Not connected to the friends service.", "Not connected to the friends service."), toasts);
        assertSame(title, mc.screen);
    }
}
