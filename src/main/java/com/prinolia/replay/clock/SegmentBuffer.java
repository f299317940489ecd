/*
 * Holds protocol snapshots keyed by segment number within a byte budget. Snapshots may share
 * byte[] chunks, so each distinct array is counted once by reference counting on identity.
 * addEntry replaces an entry with the same segment, then evicts until the total fits or one entry
 * is left. Lookups walk entries in segment order and stop at the first one later than the
 * requested time, which assumes times rise with segment numbers. All public state changes are
 * synchronized on the instance.
 */
package com.prinolia.replay.clock;

import com.prinolia.replay.capture.state.ProtocolSnapshot;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class SegmentBuffer {
    static final long MAX_BYTES;
    static final long FORWARD_SKIP_MS;

    final static class SegmentEntry {
        final int segment;
        final long timeMs;
        final ProtocolSnapshot state;

        SegmentEntry(int segment, long timeMs, ProtocolSnapshot state) {
            this.segment = segment;
            this.timeMs = timeMs;
            this.state = state;
        }
    }

    private final long capBytes;
    /**
     * The lookups that stop early rely on timeMs increasing along with the segment key.
     */
    private final TreeMap<Integer, SegmentEntry> points = new TreeMap<>();
    /**
     * Keys are compared by array identity, so two arrays with equal contents are counted
     * separately; each value is the number of held references.
     */
    private final Map<byte[], Integer> shared = new IdentityHashMap<>();
    /**
     * Sum of the lengths of the distinct arrays currently in shared.
     */
    private long bytes;

    // Numeric constants are stored encoded and decoded on first use.
    private static final long[] decoded;
    private static final Long[] cache;

    static {
        try {
            long key = 384309203914750449L;
            long[] values = new long[7];
            int count = 0;
            String data = "";
            int length = "".length();
            int offset = 0;
            boolean secondPart = false;
            while (true) {
                int start = offset;
                offset += 8;
                byte[] chunk = data.substring(start, offset).getBytes("");
                values[count++] = ((chunk[0] & 0xffL) << 56 | (chunk[1] & 0xffL) << 48 | (chunk[2] & 0xffL) << 40
                        | (chunk[3] & 0xffL) << 32 | (chunk[4] & 0xffL) << 24 | (chunk[5] & 0xffL) << 16
                        | (chunk[6] & 0xffL) << 8 | chunk[7] & 0xffL) ^ key;
                if (offset >= length) {
                    if (secondPart) {
                        break;
                    }
                    data = "";
                    length = "".length();
                    offset = 0;
                    secondPart = true;
                }
            }
            decoded = values;
            cache = new Long[7];
            // These are assigned after decoded and cache because constant reads both arrays.
            MAX_BYTES = constant(7969, 15619993747742479L);
            FORWARD_SKIP_MS = constant(13049, 7744092846321464022L);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    SegmentBuffer(long capBytes) {
        this.capBytes = capBytes;
    }

    /**
     * The result is total divided by a constant, clamped between a lower and an upper bound.
     * Math.max is applied last, so the lower bound wins if the bounds ever cross.
     */
    static long clampSpan(long total) {
        return Math.max(constant(25592, 5805425513427149780L),
                Math.min(constant(840, 7738221212974531424L), total / constant(7919, 8104875183744638662L)));
    }

    synchronized void addEntry(SegmentEntry entry) {
        // The old entry for this segment is released before the new one is retained; chunks shared
        // by both drop out of bytes and are added back.
        SegmentEntry stale = points.put(entry.segment, entry);
        if (stale != null) {
            releaseState(stale);
        }
        retainState(entry);
        // At least one entry always stays, even if it alone is over capBytes. With two unshared
        // 60-byte entries and a cap of 100, bytes is 120. pickEvictionSegment then falls back to
        // the highest segment, which may be the entry just added.
        while (bytes > capBytes && points.size() > 1) {
            releaseState(points.remove(pickEvictionSegment()));
        }
    }

    /**
     * Returns null when the map is empty or the first entry is already later than time.
     */
    synchronized SegmentEntry findAtOrBefore(long time) {
        SegmentEntry best = null;
        for (SegmentEntry e : points.values()) {
            if (e.timeMs > time) {
                break;
            }
            best = e;
        }
        return best;
    }

    synchronized SegmentEntry findNear(long target, long floor) {
        SegmentEntry entry = findAtOrBefore(floor);
        if (entry == null) {
            return null;
        }
        if (floor < target) {
            return entry;
        }
        // If floor is at or past target, the entry found is returned only when it lies at least a
        // fixed distance after target.
        return entry.timeMs - target >= constant(11456, 8943808898041998570L) ? entry : null;
    }

    synchronized int size() {
        return points.size();
    }

    synchronized long totalBytes() {
        return bytes;
    }

    synchronized void clear() {
        points.clear();
        shared.clear();
        bytes = 0L;
    }

    // Picks the entry whose two neighbours lie closest together; falls back to the newest one.
    private Integer pickEvictionSegment() {
        // Only spans below this starting bound can pick a candidate; with fewer than three entries
        // nothing is picked.
        long bestSpan = constant(9502, 3689433467808081205L);
        Integer candidate = null;
        SegmentEntry beforePrevious = null;
        SegmentEntry previous = null;
        for (SegmentEntry entry : points.values()) {
            // Example with times 0, 10, 15, 40: at 15 the span 15 - 0 selects the middle entry at
            // 10. At 40 the span 40 - 10 is larger, so the entry at 10 is evicted.
            if (beforePrevious != null && entry.timeMs - beforePrevious.timeMs < bestSpan) {
                bestSpan = entry.timeMs - beforePrevious.timeMs;
                candidate = previous.segment;
            }
            beforePrevious = previous;
            previous = entry;
        }
        return candidate != null ? candidate : points.lastKey();
    }

    private void retainState(SegmentEntry entry) {
        retainChunks(entry.state.configuration);
        retainChunks(entry.state.play);
        retainChunks(entry.state.chat);
    }

    private void retainChunks(List<byte[]> chunks) {
        for (byte[] chunk : chunks) {
            Integer refs = shared.get(chunk);
            if (refs == null) {
                // Only the first reference adds to bytes; later ones just raise the count.
                bytes += chunk.length;
            }
            shared.put(chunk, refs == null ? 1 : refs + 1);
        }
    }

    private void releaseState(SegmentEntry entry) {
        releaseChunks(entry.state.configuration);
        releaseChunks(entry.state.play);
        releaseChunks(entry.state.chat);
    }

    private void releaseChunks(List<byte[]> chunks) {
        for (byte[] chunk : chunks) {
            Integer refs = shared.get(chunk);
            // Arrays that were never retained are ignored, so bytes is not reduced for them.
            if (refs == null) {
                continue;
            }
            if (refs > 1) {
                shared.put(chunk, refs - 1);
            } else {
                shared.remove(chunk);
                bytes -= chunk.length;
            }
        }
    }

    private static long constant(int id, long key) {
        // The cast keeps the low 32 bits of key; the masked result indexes both decoded and cache.
        int index = (id ^ (int) key ^ 0x402a) & 0x7fff;
        if (cache[index] == null) {
            cache[index] = decoded[index] ^ key;
        }
        return cache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
