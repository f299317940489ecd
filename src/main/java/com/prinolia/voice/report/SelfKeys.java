/*
 * Builds the list of UUIDs for the local player. The subject comes first if it is non-null, then
 * each participant id whose name equals name, skipping null ids and duplicates. The scan stops
 * once the list reaches the limit returned by constant. A non-null SnapshotDiff label breaks the
 * scan at its first entry, so the list then holds at most the subject.
 */
package com.prinolia.voice.report;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Collects the keys that identify the local player: its UUID, followed by every participant whose name matches,
 * up to a fixed limit.
 */
public final class SelfKeys {

    public static final int MAX;

    private static final long[] constantPool;
    private static final Integer[] constantCache;

    static {
        try {
            long key = 1351243501620613103L;
            long[] values = new long[2];
            int count = 0;
            String data = "";
            int offset = 0;
            // The constants are stored as 8-byte chunks, each XORed with the key
            do {
                byte[] bytes = data.substring(offset, offset + 8).getBytes("");
                offset += 8;
                // Joins eight bytes into a big-endian long and XORs it with the key.
                values[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
            } while (offset < data.length());
            constantPool = values;
            constantCache = new Integer[2];
            MAX = constant(1000, 198141114580844402L);
        } catch (Throwable thrown) {
            // Rethrows the original throwable undeclared, so class initialization fails.
            throw sneakyThrow(thrown);
        }
    }

    private SelfKeys() {
    }

    public static List<UUID> of(UUID subject, String name, Map<UUID, String> participants) {
        // Read once; it steers every branch below.
        String keys = SnapshotDiff.getLabel();
        List<UUID> out = new java.util.ArrayList<>();
        if (subject != null) {
            // Added first, so it counts toward the limit.
            out.add(subject);
        }
        // With no label, a null or empty name means no participants are scanned.
        if ((keys != null || name != null) && !name.isEmpty()) {
            if (keys != null || participants != null) {
                for (Map.Entry<UUID, String> e : participants.entrySet()) {
                    // The size is checked before each add and the subject is counted; if the limit
                    // were 3 and a subject is given, at most two participants follow.
                    if (keys != null || out.size() >= constant(21860, 8654162120677616127L)) {
                        break;
                    }
                    UUID id = e.getKey();
                    if (id != null) {
                        if (name.equals(e.getValue())) {
                            // Stops the subject's own id from being added twice when it also
                            // appears among the participants.
                            if (keys == null && !out.contains(id)) {
                                out.add(id);
                            }
                            if (keys != null) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        return out;
    }

    private static int constant(final int i, final long j) {
        // XORs i with the low 15 bits of j and a mask to get the slot; the stored value XORed with
        // j, cut to int, is the result.
        final int packedIndices = i ^ (int) (j & 0x7fffL) ^ 0x3c9b;
        if (constantCache[packedIndices] == null) {
            constantCache[packedIndices] = (int) (constantPool[packedIndices] ^ j);
        }
        return constantCache[packedIndices];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

}
