package com.prinolia.replay.recording.timeline;

import java.util.UUID;

/** An emote a player plays from {@code startMs} on, by its clip slug. */
public final class TrackEntry {

    public UUID player;
    public String slug;
    public long startMs;

    public TrackEntry() {}

    public TrackEntry(UUID player, String slug, long startMs) {
        this.player = player;
        this.slug = slug;
        this.startMs = startMs;
    }
}
