package com.prinolia.notify;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Conversations from the messages server, each with its last message, sequence number, unread
 * count and peers. Each {@link #refresh} reads the server and pushes a snapshot to the listeners;
 * a failed read pushes a not-connected one.
 */
public final class ChatService {
    private static final ChatService INSTANCE = new ChatService();

    private final List<Consumer<ChatSnapshot>> listeners = new CopyOnWriteArrayList<>();
    private volatile String selfId = "";

    public record ChatMessage(String senderId, String body, boolean system, boolean deleted) {
        public ChatMessage {
            senderId = senderId == null ? "" : senderId;
            body = body == null ? "" : body;
        }
    }

    public record ConversationPeer(String id, String uuid, String displayName) {
        public ConversationPeer {
            uuid = uuid == null ? "" : uuid;
        }
    }

    public record Conversation(String id, long lastSeq, ChatMessage last, boolean muted, int unread,
                               List<ConversationPeer> peers, boolean group, String name) {
        public ConversationPeer peer(String peerId) {
            if (peers == null) return null;
            for (ConversationPeer p : peers) if (p.id().equals(peerId)) return p;
            return null;
        }

        /** The conversation's name, or else the names of everyone in it but the player. */
        public String title(String self) {
            if (name != null && !name.isEmpty()) return name;
            StringBuilder sb = new StringBuilder();
            if (peers != null) for (ConversationPeer p : peers) {
                if (p.id().equals(self)) continue;
                if (sb.length() > 0) sb.append(", ");
                sb.append(p.displayName());
            }
            return sb.toString();
        }
    }

    public record ChatSnapshot(boolean connected, long revision, String self, List<Conversation> conversations) {}

    private record Payload(String self, long revision, List<Conversation> conversations) {}

    private ChatService() {}

    public static ChatService getInstance() {
        return INSTANCE;
    }

    public void addListener(Consumer<ChatSnapshot> listener) {
        listeners.add(listener);
    }

    public void removeListener(Consumer<ChatSnapshot> listener) {
        listeners.remove(listener);
    }

    /** The signed-in player's id on the messages server ("" before the first read). */
    public String selfId() {
        return selfId;
    }

    public void refresh() {
        if (!SocialHttp.configured()) return;
        ChatSnapshot snapshot;
        try {
            Payload p = SocialHttp.get("/chat", Payload.class);
            if (p.self() != null) selfId = p.self();
            snapshot = new ChatSnapshot(true, p.revision(), selfId, FriendService.orEmpty(p.conversations()));
        } catch (IOException | RuntimeException e) {
            snapshot = new ChatSnapshot(false, 0, selfId, List.of());
        }
        ChatSnapshot s = snapshot;
        SocialHttp.deliver(() -> {
            for (Consumer<ChatSnapshot> l : listeners) l.accept(s);
        });
    }
}
