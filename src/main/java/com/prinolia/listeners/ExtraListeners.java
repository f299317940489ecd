package com.prinolia.listeners;

import java.util.concurrent.CompletableFuture;

import com.prinolia.notify.ChatService;
import com.prinolia.notify.FriendService;
import com.prinolia.platform.ClientEvents;

/**
 * The listeners PrinoLia adds beyond its own hooks: every {@link #POLL_TICKS} client ticks the
 * friends and messages services read their server (off the game thread, one read at a time), so
 * their listeners get fresh snapshots.
 */
public final class ExtraListeners {
    public static final int POLL_TICKS = 100;

    private static boolean registered;
    private static int ticks;
    private static CompletableFuture<Void> polling;

    private ExtraListeners() {}

    public static void register() {
        if (registered) return;
        registered = true;
        ClientEvents.onEndClientTick(mc -> poll());
    }

    private static void poll() {
        if (ticks++ % POLL_TICKS != 0 || (polling != null && !polling.isDone())) return;
        polling = CompletableFuture.runAsync(() -> {
            FriendService.getInstance().refresh();
            ChatService.getInstance().refresh();
        });
    }
}
