package com.prinolia.replay.recording.timeline;

import java.util.List;
import java.util.UUID;

/** The looks state in force between two keyframes: who wears which looks segment, the nick, the emotes. */
public final class TimelineFrame {

    /** A player's looks: the segment holding them, for the entity loaded under {@code loadIndex}. */
    public static final class Entry {
        public UUID uuid;
        public int loadIndex;
        public int segment;

        public Entry() {}

        public Entry(UUID uuid, int loadIndex, int segment) {
            this.uuid = uuid;
            this.loadIndex = loadIndex;
            this.segment = segment;
        }
    }

    static final TimelineFrame EMPTY = new TimelineFrame(List.of(), null, List.of());

    private final List<Entry> entries;
    private final String nickJson;
    private final List<TrackEntry> tracks;

    public TimelineFrame(List<Entry> entries, String nickJson, List<TrackEntry> tracks) {
        this.entries = entries == null ? List.of() : entries;
        this.nickJson = nickJson;
        this.tracks = tracks == null ? List.of() : tracks;
    }

    /** The segment of the player's looks, or -1. */
    public int indexOf(UUID uuid) {
        for (Entry e : entries) if (uuid.equals(e.uuid)) return e.segment;
        return -1;
    }

    /** The segment of the player's looks for that load of the entity, or -1. */
    public int indexOf(UUID uuid, int loadIndex) {
        for (Entry e : entries) if (uuid.equals(e.uuid) && e.loadIndex == loadIndex) return e.segment;
        return -1;
    }

    public String nickJson() {
        return nickJson;
    }

    public boolean hasTracks() {
        return !tracks.isEmpty();
    }

    public TrackEntry trackFor(UUID player) {
        for (TrackEntry t : tracks) if (player.equals(t.player)) return t;
        return null;
    }
}
