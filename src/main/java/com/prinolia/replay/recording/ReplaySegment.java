/*
 * Describes one stretch of the packet stream: its index, time span, state, and byte and record
 * totals.
 */
package com.prinolia.replay.recording;

/**
 * A segment of the packet stream.
 */
public final class ReplaySegment
{
    public int index;
    public int startMs;
    public int endMs;

    public String state;

    public long bytes;
    public int records;

    public boolean snapshot;

    public ReplaySegment()
    {
    }

    ReplaySegment(int index, int startMs, String state)
    {
        this.index = index;
        this.startMs = startMs;
        // A new segment starts empty, ending where it begins.
        this.endMs = startMs;
        this.state = state;
    }
}
