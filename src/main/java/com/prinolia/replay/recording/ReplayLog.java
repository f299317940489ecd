package com.prinolia.replay.recording;

/** What a {@link ReplayWriter} has logged. */
public final class ReplayLog {

    private ReplayLog() {}

    /** One logged record. */
    public static final class Entry {
    }
}
