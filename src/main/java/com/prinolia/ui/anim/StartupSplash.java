package com.prinolia.ui.anim;

import java.lang.ref.WeakReference;

/**
 * Tracks which object claimed the startup splash first, and when a splash
 * fade should start for it — see {@link #fadeStart}.
 */
public final class StartupSplash {
    public static final long FULL_HOLD_MS;

    public static final StartupSplash OVERLAYS;

    private boolean claimed;
    private WeakReference<Object> startup = new WeakReference<>(null);

    StartupSplash() {
    }

    /** @return true for the first caller since boot, when motion is enabled; otherwise whether it was claimed */
    public synchronized boolean claim(Object player) {
        if (!Motion.isEnabled()) {
            return claimed;
        }
        if (claimed) {
            return false;
        }
        claimed = true;
        startup = new WeakReference<>(player);
        return true;
    }

    /** @return true when the splash is currently claimed by {@code player}, or whenever motion is disabled */
    public synchronized boolean isStartup(Object player) {
        if (!Motion.isEnabled()) {
            return true;
        }
        return player != null && startup.get() == player;
    }

    /** The fade start: shifted back by a fixed offset for the startup
     * claimant, or now for anyone else. */
    public long fadeStart(Object player, long now) {
        return isStartup(player) ? now - decode(6497, 2807105112746088565L) : now;
    }

    private static final Long[] keyCache;

    private static final long[] keyTable;

    // Unpacks the encoded constant table, then initializes the constants that depend on it.
    static {
        try {
            long seed = 7392423882938941313L;
            long[] table = new long[2];
            int index = 0;
            String packed = "";
            int length = packed.length();
            int offset = 0;
            do {
                int start = offset;
                offset += 8;
                byte[] bytes = packed.substring(start, offset).getBytes("");
                table[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ seed;
            } while (offset < length);
            keyTable = table;
            keyCache = new Long[2];
            FULL_HOLD_MS = decode(26320, 1925987236259342277L);
            OVERLAYS = new StartupSplash();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static long decode(int index, long key) {
        int slot = (0x4114 ^ index ^ (int) key) & 0x7fff;
        if (keyCache[slot] == null) {
            keyCache[slot] = keyTable[slot] ^ key;
        }
        return keyCache[slot];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
