package com.prinolia.notify;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The friends list from the friends server: friends with their status, incoming requests, and
 * invites. Each {@link #refresh} reads the server and pushes a snapshot to the listeners; a failed
 * read pushes a not-connected one.
 */
public final class FriendService {
    private static final FriendService INSTANCE = new FriendService();

    private final List<Consumer<FriendSnapshot>> friendListeners = new CopyOnWriteArrayList<>();
    private final List<Consumer<InviteService.InviteSnapshot>> inviteListeners = new CopyOnWriteArrayList<>();
    private volatile FriendSnapshot last = new FriendSnapshot(false, 0, List.of(), List.of());

    public record FriendEntry(String id, String name, String status, String skin) {
        public FriendEntry {
            skin = skin == null ? "" : skin;
        }
    }

    public record IncomingRequest(String id, String name) {}

    public record FriendSnapshot(boolean connected, long revision, List<FriendEntry> friends, List<IncomingRequest> incoming) {}

    private record Payload(long revision, List<FriendEntry> friends, List<IncomingRequest> incoming,
                           List<InviteService.Invite> invites, List<InviteService.InviteAccepted> accepts) {}

    private FriendService() {}

    public static FriendService getInstance() {
        return INSTANCE;
    }

    public void addFriendListener(Consumer<FriendSnapshot> listener) {
        friendListeners.add(listener);
    }

    public void removeFriendListener(Consumer<FriendSnapshot> listener) {
        friendListeners.remove(listener);
    }

    /** The last snapshot read (not connected before the first read). */
    public FriendSnapshot snapshot() {
        return last;
    }

    public void addInviteListener(Consumer<InviteService.InviteSnapshot> listener) {
        inviteListeners.add(listener);
    }

    public void refresh() {
        if (!SocialHttp.configured()) return;
        FriendSnapshot friends;
        InviteService.InviteSnapshot invites = null;
        try {
            Payload p = SocialHttp.get("/friends", Payload.class);
            friends = new FriendSnapshot(true, p.revision(), orEmpty(p.friends()), orEmpty(p.incoming()));
            invites = new InviteService.InviteSnapshot(orEmpty(p.invites()), orEmpty(p.accepts()));
        } catch (IOException | RuntimeException e) {
            friends = new FriendSnapshot(false, last.revision(), last.friends(), last.incoming());
        }
        last = friends;
        FriendSnapshot f = friends;
        InviteService.InviteSnapshot i = invites;
        SocialHttp.deliver(() -> {
            for (Consumer<FriendSnapshot> l : friendListeners) l.accept(f);
            if (i != null) for (Consumer<InviteService.InviteSnapshot> l : inviteListeners) l.accept(i);
        });
    }

    static <T> List<T> orEmpty(List<T> list) {
        return list == null ? List.of() : List.copyOf(list);
    }
}
