package com.prinolia.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** The chat messages as shown, newest last, up to a fixed number. */
public final class ChatMessageTracker {
    private static final int LIMIT = 100;
    private static final List<Component> SHOWN = new ArrayList<>();

    private ChatMessageTracker() {}

    public static synchronized void track(Component message) {
        if (message == null) return;
        SHOWN.add(message);
        if (SHOWN.size() > LIMIT) SHOWN.remove(0);
    }

    /** Drops a message that is no longer shown (the same instance that was tracked). */
    static synchronized void forget(Component message) {
        SHOWN.removeIf(m -> m == message);
    }
}
