package com.prinolia.notify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.platform.Window;
import com.prinolia.listeners.ExtraListeners;
import standin.social.SocialServer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;

class SocialServicesTest {
    @AfterEach
    void clearSetting() {
        System.clearProperty(SocialHttp.URL_PROPERTY);
    }

    @Test
    void aPollBringsFriendsInvitesAndMessagesToTheListenersOnTheGameThread() throws Exception {
        Minecraft mc = new Minecraft(new User("Player", UUID.randomUUID(), "token"), new Window(854, 480, 2));
        List<FriendService.FriendSnapshot> friends = new CopyOnWriteArrayList<>();
        List<InviteService.InviteSnapshot> invites = new CopyOnWriteArrayList<>();
        List<ChatService.ChatSnapshot> chats = new CopyOnWriteArrayList<>();
        FriendService.getInstance().addFriendListener(friends::add);
        FriendService.getInstance().addInviteListener(invites::add);
        ChatService.getInstance().addListener(chats::add);
        try (SocialServer server = new SocialServer()) {
            server.setFriends("{\"revision\":7,\"friends\":[{\"id\":\"f1\",\"name\":\"Alex\",\"status\":\"ONLINE\"}],"
                + "\"incoming\":[{\"id\":\"r1\",\"name\":\"Sam\"}],"
                + "\"invites\":[{\"fromId\":\"f1\",\"name\":\"Alex\",\"server\":\"play.example:25565\",\"expiresAt\":1}]}");
            server.setChat("{\"self\":\"me\",\"revision\":3,\"conversations\":[{\"id\":\"c1\",\"lastSeq\":5,\"unread\":1,"
                + "\"last\":{\"senderId\":\"f1\",\"body\":\"hi\"},\"peers\":[{\"id\":\"me\",\"displayName\":\"Me\"},"
                + "{\"id\":\"f1\",\"displayName\":\"Alex\"}]}]}");
            System.setProperty(SocialHttp.URL_PROPERTY, server.url());
            ExtraListeners.register();
            ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(mc));
            for (int i = 0; i < 100 && chats.isEmpty(); i++) {
                Thread.sleep(50);
                mc.runAllTasks();
            }
        }
        FriendService.FriendSnapshot f = friends.get(0);
        assertTrue(f.connected());
        assertEquals(7, f.revision());
        assertEquals(List.of(new FriendService.FriendEntry("f1", "Alex", "ONLINE", "")), f.friends());
        assertEquals("Sam", f.incoming().get(0).name());
        InviteService.Invite invite = invites.get(0).invites().get(0);
        assertEquals("", invite.uuid());
        assertEquals("play.example", InviteService.formatServer(invite.server()));
        ChatService.ChatSnapshot chat = chats.get(0);
        assertEquals("me", ChatService.getInstance().selfId());
        ChatService.Conversation c = chat.conversations().get(0);
        assertEquals("Alex", c.peer(c.last().senderId()).displayName());
        assertEquals("Alex", c.title(chat.self()));
    }

    @Test
    void eachInviteIsToldOnceUntilResetAndLapsesAtItsExpiry() {
        InviteService.Invite a = new InviteService.Invite("f1", "Alex", "u", "s", 1000);
        InviteService.Invite b = new InviteService.Invite("f2", "Sam", "u", "s", 2000);
        InviteService.InviteTracker tracker = new InviteService.InviteTracker();
        assertEquals(List.of(a), tracker.newInvites(List.of(a)));
        assertEquals(List.of(b), tracker.newInvites(List.of(a, b)));
        tracker.reset();
        assertEquals(List.of(a, b), tracker.newInvites(List.of(a, b)));
        assertFalse(a.isExpired(999));
        assertTrue(a.isExpired(1000));
        assertEquals("host:25566", InviteService.formatServer("host:25566"));
    }
}
