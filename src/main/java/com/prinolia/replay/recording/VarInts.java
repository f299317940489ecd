package com.prinolia.replay.recording;

/**
 * The protocol's variable-length ints: seven bits a byte, low bits first, at most five bytes.
 */
public final class VarInts {

    private static final int MAX_BYTES = 5;

    private VarInts() {}

    /** The varint at the start of the array. */
    public static int readVarInt(byte[] data) {
        return readVarInt(data, 0, data.length);
    }

    /** The varint at {@code off}, read no further than {@code end}. */
    public static int readVarInt(byte[] data, int off, int end) {
        int value = 0;
        for (int i = 0; i < MAX_BYTES; i++) {
            if (off + i >= end) throw new IllegalArgumentException("varint runs past the end");
            int b = data[off + i];
            value |= (b & 0x7f) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalArgumentException("varint longer than " + MAX_BYTES + " bytes");
    }

    /** How many bytes the varint at {@code off} takes. */
    public static int varIntSize(byte[] data, int off, int end) {
        for (int i = 0; i < MAX_BYTES; i++) {
            if (off + i >= end) throw new IllegalArgumentException("varint runs past the end");
            if ((data[off + i] & 0x80) == 0) return i + 1;
        }
        throw new IllegalArgumentException("varint longer than " + MAX_BYTES + " bytes");
    }

    /** Writes {@code value} at {@code off}; returns the number of bytes written. */
    public static int writeVarInt(int value, byte[] buf, int off) {
        int n = 0;
        while ((value & ~0x7f) != 0) {
            buf[off + n++] = (byte) (value & 0x7f | 0x80);
            value >>>= 7;
        }
        buf[off + n++] = (byte) value;
        return n;
    }
}
