/*
 * Waits for an external process to exit while watching an output file, and gives up early once the
 * file's size and modification time have stayed unchanged for too long. Each poll reads both
 * values and restarts an idle clock when either changes. Numeric constants come from decodeLong,
 * which XORs a table entry with a key and caches the result, so the static initializer must fill
 * the table before any decode.
 */
package com.prinolia.replay.export;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

final class ProcessFileWaiter
{

    private static final long POLL_SECONDS;

    private ProcessFileWaiter() {
    }

    /**
     * Returns true when the process exits and false on idle timeout, even though the process may
     * still be running then; a missing file yields the same fallback values on every poll, so it
     * too runs down the idle clock.
     */
    static boolean waitForStableFile(Process process, Path file, long idleTimeoutSeconds) throws InterruptedException {
        final int[] _guard = Guard.state();
        long lastSize = decodeLong(27039, 2219994620273607315L);
        long lastModified = decodeLong(17802, 7493196655180672647L);
        long idleStart = System.nanoTime();

        while (!process.waitFor(decodeLong(31248, 8405906557590130975L), TimeUnit.SECONDS)) {
            long size = decodeLong(17802, 7493196655180672647L);
            long modified = decodeLong(17802, 7493196655180672647L);
            try {
                if (Files.exists(file, new LinkOption[0])) {
                    size = Files.size(file);
                    modified = Files.getLastModifiedTime(file, new LinkOption[0]).toMillis();
                }
            } catch (IOException ignored) {
                // An unreadable file state counts as unchanged.
                size = lastSize;
                modified = lastModified;
            }

            // Any change in either value resets the idle start; only an unchanged pair is checked
            // against the timeout.
            if (size != lastSize || modified != lastModified) {
                lastSize = size;
                lastModified = modified;
                idleStart = System.nanoTime();
            } else if (System.nanoTime() - idleStart > TimeUnit.SECONDS.toNanos(idleTimeoutSeconds)) {
                return false;
            }
        }
        return true;
    }

    private static long decodeLong(final int id, final long key) {
        // The slot index is derived from id, key and a fixed constant, masked to 15 bits.
        final int k = (id ^ (int) key ^ 0x2b0c) & 0x7fff;
        // The first lookup of a slot XORs its table entry with key and stores it, so later calls
        // for that slot return the cached value.
        if (cache[k] == null) {
            cache[k] = table[k] ^ key;
        }
        return cache[k];
    }

    private static final long[] table;
    private static final Long[] cache;

    static {
        try {
            final long _b = 4508370277634660070L;
            final long[] t = new long[4];
            int k = 0;
            String _bytes = "";
            int _len = _bytes.length();
            int _off = 0;
            boolean second = false;
            while (true) {
                final int i = _off;
                _off += 8;
                final byte[] _b2 = _bytes.substring(i, _off).getBytes("");
                // Each 8-byte group is read big-endian into a long and XORed with _b.
                t[k++] = (((_b2[0] & 0xFFL) << 56) | ((_b2[1] & 0xFFL) << 48) | ((_b2[2] & 0xFFL) << 40) | ((_b2[3] & 0xFFL) << 32) | ((_b2[4] & 0xFFL) << 24) | ((_b2[5] & 0xFFL) << 16) | ((_b2[6] & 0xFFL) << 8) | (_b2[7] & 0xFFL)) ^ _b;
                // Once the first block is used up the loop switches to the second, and after the
                // second it stops.
                if (_off >= _len) {
                    if (second) break;
                    // Continue with the second encoded block.
                    _bytes = "";
                    _len = _bytes.length();
                    _off = 0;
                    second = true;
                }
            }
            table = t;
            cache = new Long[4];
            // Assigned last because decodeLong needs table and cache set first.
            POLL_SECONDS = decodeLong(12195, 2303925308469511341L);
        } catch (final Throwable _ex) {
            throw rethrow(_ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
}
