package com.prinolia.replay.recording;

import java.nio.charset.StandardCharsets;

/** Reads one looks segment of a replay: the recorded looks of one player as JSON text. */
public final class SegmentReader {

    private SegmentReader() {}

    /** The segment's text; null for a missing segment. */
    public static String read(byte[] segment) {
        return segment == null ? null : new String(segment, StandardCharsets.UTF_8);
    }
}
