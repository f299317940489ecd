package com.prinolia.replay.recording;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One recorded packet: its time from the start of the recording and its bytes (varint id and body).
 */
public final class PacketRecord {

    public final int timeMs;
    public final byte[] data;

    public PacketRecord(int timeMs, byte[] data) {
        this.timeMs = timeMs;
        this.data = data;
    }

    /** Writes one record: 4-byte big-endian time, 4-byte big-endian length, then the bytes. */
    public static void write(OutputStream out, int timeMs, byte[] data, int off, int len) throws IOException {
        byte[] head = {
            (byte) (timeMs >>> 24), (byte) (timeMs >>> 16), (byte) (timeMs >>> 8), (byte) timeMs,
            (byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len
        };
        out.write(head);
        out.write(data, off, len);
    }
}
