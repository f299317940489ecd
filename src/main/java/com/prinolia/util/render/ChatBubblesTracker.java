package com.prinolia.util.render;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Recent chat messages per sender, word-wrapped, for {@link ChatBubblesRenderer} to draw over the
 * sender's head. A sender keeps only the last few messages; expired ones go when read.
 */
public final class ChatBubblesTracker {

    public static final ChatBubblesTracker INSTANCE = new ChatBubblesTracker();

    static final int MAX_LINE_CHARS = 30;
    static final int MAX_BUBBLES = 3;

    private final Map<UUID, Deque<Bubble>> bubbles = new LinkedHashMap<>();

    /** One message: when it arrived and its lines. */
    public static final class Bubble {
        public final long spawnedAtMs;
        public final List<String> wrappedLines;

        Bubble(long spawnedAtMs, List<String> wrappedLines) {
            this.spawnedAtMs = spawnedAtMs;
            this.wrappedLines = wrappedLines;
        }
    }

    private ChatBubblesTracker() {}

    public synchronized void onChat(UUID sender, String text) {
        Deque<Bubble> history = bubbles.computeIfAbsent(sender, k -> new ArrayDeque<>());
        history.addLast(new Bubble(System.currentTimeMillis(), wrap(text.strip())));
        while (history.size() > MAX_BUBBLES) history.removeFirst();
    }

    public synchronized boolean isEmpty() {
        return bubbles.isEmpty();
    }

    /** The senders with bubbles, copied so the caller may read while messages arrive. */
    public synchronized Iterable<UUID> activeUuids() {
        return new ArrayList<>(bubbles.keySet());
    }

    /**
     * The sender's bubbles still alive at {@code now}, oldest first, as a copy; expired ones are
     * dropped. Null when none is left.
     */
    public synchronized Deque<Bubble> snapshotFor(UUID sender, long now, long lifespanMs) {
        Deque<Bubble> history = bubbles.get(sender);
        if (history == null) return null;
        history.removeIf(b -> now - b.spawnedAtMs > lifespanMs);
        if (history.isEmpty()) {
            bubbles.remove(sender);
            return null;
        }
        return new ArrayDeque<>(history);
    }

    /** Word wrap at {@link #MAX_LINE_CHARS}; a longer word is cut into pieces. */
    static List<String> wrap(String text) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split("\\s+")) {
            if (word.isEmpty()) continue;
            if (line.length() > 0 && line.length() + 1 + word.length() > MAX_LINE_CHARS) {
                lines.add(line.toString());
                line.setLength(0);
            }
            while (word.length() > MAX_LINE_CHARS) {
                if (line.length() > 0) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                lines.add(word.substring(0, MAX_LINE_CHARS));
                word = word.substring(MAX_LINE_CHARS);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        if (line.length() > 0) lines.add(line.toString());
        return lines;
    }
}
