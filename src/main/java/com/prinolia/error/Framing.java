/*
 * Frames byte payloads for channel I/O as a 4-byte big-endian payload length, the payload, then a
 * trailer. encodeFrame builds a whole frame in memory, and writeAll pushes bytes out. readFrame
 * reads the length, rejects it if it exceeds the caller's limit, then reads the payload and a
 * fixed-size trailer into a Packet2. The trailer size and the three payload limits come from
 * decodeInt, which reads keyTable and valueCache; the static initializer fills both before it
 * first calls decodeInt.
 */
package com.prinolia.error;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public final class Framing {
    /**
     * Assigned once in the static initializer through decodeInt; being final, the initializer's
     * exit path must assign all three.
     */
    public static final int LAUNCHER_TO_GAME_MAX_PAYLOAD;
    public static final int GAME_TO_LAUNCHER_MAX_PAYLOAD;
    public static final int HANDSHAKE_MAX_PAYLOAD;

    private Framing() {
    }

    /**
     * The length prefix counts only the payload, not the trailer, and ByteBuffer writes it
     * big-endian; e.g. a 3-byte payload with a 2-byte trailer gives a 9-byte array starting 00 00
     * 00 03.
     */
    public static byte[] encodeFrame(byte[] payload, byte[] trailer) {
        return ByteBuffer.allocate(4 + payload.length + trailer.length)
                .putInt(payload.length)
                .put(payload)
                .put(trailer)
                .array();
    }

    public static Packet2 readFrame(ReadableByteChannel ch, int maxAllocBytes) throws IOException {
        // Read as unsigned, so a prefix with the top bit set, such as 0x80000000, becomes
        // 2147483648 and fails the limit check instead of turning negative.
        long len = Integer.toUnsignedLong(readFully(ch, 4).getInt());
        // Checked before any allocation, so an oversized prefix allocates nothing for the payload.
        if (len > maxAllocBytes) {
            throw new FrameException(FrameException.ErrorReason.OVERSIZE);
        }
        // The cast cannot overflow because len is at most maxAllocBytes, an int.
        byte[] payload = readFully(ch, (int)len).array();
        // The trailer length is not carried in the frame; the reader always expects the fixed
        // count from decodeInt, while encodeFrame accepts a trailer of any length.
        byte[] trailer = readFully(ch, decodeInt(25430, 4197939445213889842L)).array();
        return new Packet2(payload, trailer);
    }

    /**
     * A single write may take only part of the buffer, so it repeats until nothing remains.
     */
    public static void writeAll(WritableByteChannel ch, byte[] bytes) throws IOException {
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        while (bb.hasRemaining()) {
            ch.write(bb);
        }
    }

    /**
     * Fills exactly size bytes or throws CLOSED if the stream ends first; bytes already read are
     * dropped.
     */
    private static ByteBuffer readFully(ReadableByteChannel ch, int size) throws IOException {
        ByteBuffer bb = ByteBuffer.allocate(size);
        while (bb.hasRemaining()) {
            if (ch.read(bb) < 0) {
                throw new FrameException(FrameException.ErrorReason.CLOSED);
            }
        }
        // Without the flip, the position would sit at the end and the caller's getInt would
        // underflow.
        bb.flip();
        return bb;
    }

    /**
     * Stores and returns the caller's arrays by reference, so changes through a getter are visible
     * to every holder.
     */
    public static final class Packet2 {
        private final byte[] payload;
        private final byte[] trailer;
        private static final String prefix;

        // Decodes the toString prefix from its encoded form.
        static {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int seed = 86;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int mask = seed;
                    char[] target = buffer;
                    int index = pos;
                    while (true) {
                        char c = target[index];
                        int xorKey;
                        switch (pos % 7) {
                            case 0:
                                xorKey = 47;
                                break;
                            case 1:
                                xorKey = 110;
                                break;
                            case 2:
                                xorKey = 51;
                                break;
                            case 3:
                                xorKey = 33;
                                break;
                            case 4:
                                xorKey = 124;
                                break;
                            case 5:
                                xorKey = 127;
                                break;
                            default:
                                xorKey = 43;
                                break;
                        }
                        // XORs each char with seed ^ a key picked by pos % 7, so the key pattern
                        // repeats every seven chars; e.g. pos 8 uses 86 ^ 110 = 56. Applying the
                        // same step twice restores a char.
                        target[index] = (char) (c ^ (mask ^ xorKey));
                        pos++;
                        // seed is a nonzero constant, so the inner loop handles one char per pass
                        // and control returns to the end check.
                        if (seed != 0) {
                            break;
                        }
                        mask = seed;
                        target = buffer;
                        index = seed;
                    }
                    state = 1;
                    continue;
                }
                if (end <= pos) {
                    prefix = new String(buffer).intern();
                    break;
                }
                state = 0;
            }
        }

        public Packet2(byte[] payload, byte[] trailer) {
            this.payload = payload;
            this.trailer = trailer;
        }

        public byte[] getPayload() {
            return payload;
        }

        public byte[] getTrailer() {
            return trailer;
        }

        @Override
        public String toString() {
            // Only the payload length follows the prefix; the payload contents and the trailer are
            // not shown.
            int length = payload.length;
            return prefix + length + "";
        }
    }

    /**
     * Four longs; decodeInt uses them and valueCache by the same index, which must fall in 0..3.
     */
    private static final long[] keyTable;
    private static final Integer[] valueCache;

    // Builds the key table from its encoded form and resolves the payload limits.
    static {
        // Checked exceptions, such as one from getBytes, reach rethrow and leave the initializer
        // unchanged, which makes class loading fail.
        try {
            long key = 4809078377787541692L;
            long[] keys = new long[4];
            int count = 0;
            String data = "";
            int length = "".length();
            int offset = 0;
            outer:
            while (true) {
                int start = offset;
                offset += 8;
                byte[] bytes = data.substring(start, offset).getBytes("");
                long[] target = keys;
                int index = count;
                count++;
                // Packs eight bytes big-endian into a long; the 0xFF masks stop negative bytes
                // from sign-extending over the higher bits.
                long packed = (bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48 | (bytes[2] & 0xFFL) << 40
                        | (bytes[3] & 0xFFL) << 32 | (bytes[4] & 0xFFL) << 24 | (bytes[5] & 0xFFL) << 16
                        | (bytes[6] & 0xFFL) << 8 | bytes[7] & 0xFFL;
                int state = -1;
                while (true) {
                    long value = packed ^ key;
                    switch (state) {
                        case 0:
                            target[index] = value;
                            if (offset >= length) {
                                // Both arrays must be assigned before the decodeInt calls below,
                                // which read them.
                                keyTable = keys;
                                valueCache = new Integer[4];
                                LAUNCHER_TO_GAME_MAX_PAYLOAD = decodeInt(2811, 7787377470366313630L);
                                HANDSHAKE_MAX_PAYLOAD = decodeInt(25017, 6571336348144404446L);
                                GAME_TO_LAUNCHER_MAX_PAYLOAD = decodeInt(23480, 5108696373126839774L);
                                break outer;
                            }
                            break;
                        default:
                            target[index] = value;
                            if (offset >= length) {
                                // Once the first source string is used up, switches to a second
                                // one; its first chunk is read below and stored under case 0,
                                // which completes the table.
                                data = "";
                                length = "".length();
                                offset = 0;
                                break;
                            }
                            continue outer;
                    }
                    int next = offset;
                    offset += 8;
                    bytes = data.substring(next, offset).getBytes("");
                    target = keys;
                    index = count;
                    count++;
                    packed = (bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48 | (bytes[2] & 0xFFL) << 40
                            | (bytes[3] & 0xFFL) << 32 | (bytes[4] & 0xFFL) << 24 | (bytes[5] & 0xFFL) << 16
                            | (bytes[6] & 0xFFL) << 8 | bytes[7] & 0xFFL;
                    state = 0;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Looks up an encoded int constant, caching the decoded value.
    private static int decodeInt(int i, long key) {
        {
            // Derives the slot from the low 15 bits of key and from i; any result outside 0..3
            // throws ArrayIndexOutOfBoundsException.
            int k = (int)((key & 0x00007FFFL) ^ 0x6664) ^ i;
            // Decodes lazily on first lookup; the cast keeps only the low 32 bits of keyTable[k] ^
            // key.
            if (valueCache[k] == null) {
                valueCache[k] = (int)(keyTable[k] ^ key);
            }
            return valueCache[k];
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so any Throwable passes through
     * undeclared; the return type only lets callers write throw rethrow(t), and the method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
