/*
 * Mutable record of a timeline marker: id, millisecond time, name and an int colour.
 */
package com.prinolia.replay.archive2;

public final class Marker {
    public long id;
    public int timeMs;
    public String name;
    public int color;

    public Marker() {
    }

    public Marker(long id, int timeMs, String name, int color) {
        this.id = id;
        this.timeMs = timeMs;
        this.name = name;
        this.color = color;
    }
}
