package com.prinolia.replay.archive.marker;

/**
 * A marker of an interchange archive: its time in ms and its name (null for none).
 */
public final class ReplayMarker {

    public int t;
    public String name;

    public ReplayMarker(int t, String name) {
        this.t = t;
        this.name = name;
    }
}
