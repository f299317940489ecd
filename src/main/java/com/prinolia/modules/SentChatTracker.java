package com.prinolia.modules;

import java.util.ArrayDeque;
import java.util.Deque;

/** The player's own recently sent chat lines with the time each was sent, newest first. */
public final class SentChatTracker {
    private static final int LIMIT = 50;
    private static final Deque<Object[]> SENT = new ArrayDeque<>();

    private SentChatTracker() {}

    public static synchronized void recordSent(String message, long time) {
        if (message == null || message.isEmpty()) return;
        SENT.addFirst(new Object[] {message, time});
        while (SENT.size() > LIMIT) SENT.removeLast();
    }
}
