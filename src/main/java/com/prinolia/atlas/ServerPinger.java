package com.prinolia.atlas;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerStatusPinger;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.EventLoopGroupHolder;

/// Pings multiplayer servers on a small worker pool and exposes each result as a `ServerEntry`.
///
/// `nextPass()` advances a pass counter, and entries stamp the current pass when they are looked up.
/// When the table reaches its limit, `entryFor` evicts one entry that was not stamped in the current
/// pass and releases its icon.
public final class ServerPinger implements AutoCloseable {
    public static final int NONE;
    public static final int DOWN = -1;
    public static final int WAITING = 0;

    private static final long TIMEOUT_NS;

    private static final long STALE_NS;

    private static final String threadName;
    private static final long[] intKeys;
    private static final Integer[] intData;
    private static final long[] longKeys;
    private static final Long[] longData;

    static {
        try {
            threadName = unmask("", 112, new int[] {38, 35, 74, 9, 17, 114, 36});
            intKeys = new long[3];
            readLongs(intKeys, 0, "", 3120131800519774810L);
            intData = new Integer[3];
            NONE = lookupInt(24385, 38655609451984898L);
            longKeys = new long[8];
            // The long table is stored in two consecutive parts.
            int next = readLongs(longKeys, 0, "", 1183197548617278051L);
            readLongs(longKeys, next, "", 1183197548617278051L);
            longData = new Long[8];
            TIMEOUT_NS = lookupLong(25015, 192831932077133992L);
            STALE_NS = lookupLong(164, 2848637215663927742L);
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final ServerStatusPinger pinger = new ServerStatusPinger();
    private final IconCache icons = new IconCache();
    private final Map<String, ServerEntry> entries = new HashMap<>();
    private final ThreadPoolExecutor workers = new ThreadPoolExecutor(
            4, 4, lookupLong(24759, 1279824852082872747L), TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(),
            r -> {
                var t = new Thread(r, threadName);
                t.setDaemon(true);
                return t;
            }
    );

    private int pass;
    private volatile boolean closed;

    public ServerPinger() {
        workers.allowCoreThreadTimeOut(true);
    }

    /// A tracked server and its ping state.
    public final class ServerEntry {
        private static final String key;
        private static final long[] entryKeys;
        private static final Long[] entryData;

        static {
            try {
                key = unmask("", 19, new int[] {53, 52, 49, 60, 7, 16, 32});
                entryKeys = new long[2];
                readLongs(entryKeys, 0, "", 8051485634490710867L);
                entryData = new Long[2];
            } catch (UnsupportedEncodingException e) {
                throw new ExceptionInInitializerError(e);
            }
        }

        private final ServerData data;

        private byte[] iconSource;
        private IconCache.CachedIcon icon;

        private volatile long started, wanted;
        private volatile boolean queued, done, failed;

        private int pass;

        private ServerEntry(ServerData data) {
            this.data = data;
        }

        /// Records the request time and queues an asynchronous ping unless one is queued, has
        /// started or has failed.
        public void requestPing() {
            wanted = System.nanoTime();
            if (!queued && started == 0L && !failed) {
                if (!closed) {
                    schedulePing(this);
                }
            }
        }

        /// Returns the latency class once the ping is done, `DOWN` on failure or timeout and
        /// `WAITING` otherwise.
        public int status() {
            if (done) return classifyDelay(data.ping);
            if (failed || isPlaceholder()) {
                failed = true;
                return DOWN;
            }

            var started = this.started;
            if (started == 0L) return WAITING;

            return System.nanoTime() - started > lookupEntryLong(20109, 5842432033345478168L) ? DOWN : WAITING;
        }

        /// Whether the motd is a translatable component with `key`.
        private boolean isPlaceholder() {
            return data.motd != null && data.motd.getContents() instanceof TranslatableContents t
                    && key.equals(t.getKey());
        }

        public int getOnlinePlayers() {
            var players = data.players;
            return players == null ? DOWN : players.online();
        }

        public long getPing() {
            return done ? data.ping : lookupEntryLong(19558, 2396680419757759730L);
        }

        public Identifier getIconId() {
            var data = this.data.getIconBytes();

            // Only reload the icon when new icon bytes arrived.
            if (data != null && data != iconSource) {
                iconSource = data;
                icon = icons.get(data);
            }

            if (icon == null || !icon.isLoaded()) {
                return null;
            }
            return icon.identifier();
        }

        private static long lookupEntryLong(int slot, long seed) {
            int i = (slot ^ (int) seed ^ 0x5094) & 0x7fff;
            if (entryData[i] == null) {
                entryData[i] = entryKeys[i] ^ seed;
            }
            return entryData[i];
        }
    }

    /// Advances the pass counter that entries are stamped with.
    public void nextPass() {
        pass++;
    }

    /// Returns the `ServerEntry` for a server address, creating it if needed.
    ///
    /// Repeated calls keep the same entry and stamp it with the current pass. Returns `null` once
    /// closed, for an empty address, or when the table is full and no entry can be evicted.
    public ServerEntry entryFor(String address) {
        address = address == null ? "" : address.trim();
        address = address.toLowerCase(Locale.ROOT);

        var existing = entries.get(address);
        if (existing != null) {
            existing.pass = pass;
            return existing;
        }

        if (closed || address.isEmpty()) {
            return null;
        }

        if (entries.size() >= lookupInt(25259, 4120902384716449257L)) {
            // Evict one entry that was not used in the current pass.
            for (var it = entries.entrySet().iterator(); it.hasNext(); ) {
                var entry = it.next();
                var value = entry.getValue();
                if (value.pass == pass) continue;
                it.remove();
                if (value.icon != null) {
                    icons.release(value.icon);
                }
                break;
            }
            if (entries.size() >= lookupInt(13206, 8851768015850558679L)) return null;
        }

        var data = new ServerData(address, address, ServerData.Type.OTHER);
        // Initial ping value before any status arrives.
        data.ping = lookupLong(6647, 5898997286731426030L);
        final var entry = new ServerEntry(data);
        entry.pass = pass;
        entries.put(address, entry);
        return entry;
    }

    private void schedulePing(final ServerEntry entry) {
        final var data = entry.data;
        entry.queued = true;

        try {
            workers.execute(() -> {
                if (closed || isExpired(entry.wanted, System.nanoTime())) {
                    entry.queued = false;
                    return;
                }

                entry.started = System.nanoTime();
                entry.queued = false;
                try {
                    pinger.pingServer(data, () -> {}, () -> entry.done = true, EventLoopGroupHolder.remote(
                            Minecraft.getInstance().options.useNativeTransport()));
                    // Drop the connection again if the pinger was closed meanwhile.
                    if (closed) {
                        pinger.removeAll();
                    }
                } catch (Exception e) {
                    entry.failed = true;
                }
            });
        } catch (RejectedExecutionException e) {
            // The executor is shut down, so nothing was scheduled.
            entry.queued = false;
            entry.failed = true;
        }
    }

    /// Drives outstanding pings.
    public void tick() {
        if (closed) return;

        pinger.tick();
    }

    /// Releases all held resources.
    @Override
    public void close() {
        if (closed) return;
        closed = true;
        workers.shutdownNow();
        pinger.removeAll();
        icons.close();
    }

    static boolean isExpired(long wanted, long now) {
        return now - wanted > lookupLong(10780, 5945625273124723460L);
    }

    public static int classifyDelay(final long ping) {
        if (ping < 0L) return DOWN;
        if (ping < lookupLong(28555, 7054423546769956501L)) return 4;
        if (ping < lookupLong(11833, 1195227903765782308L)) return 3;
        if (ping < lookupLong(23587, 4193706762620202296L)) return 2;
        return 1;
    }

    private static String unmask(String masked, int seed, int[] table) {
        char[] chars = masked.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (seed ^ table[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int readLongs(long[] out, int offset, String source, long seed) throws UnsupportedEncodingException {
        int end = 0;
        do {
            int start = end;
            end += 8;
            out[offset++] = seedKey(source.substring(start, end)) ^ seed;
        } while (end < source.length());
        return offset;
    }

    private static long seedKey(String s) throws UnsupportedEncodingException {
        byte[] b = s.getBytes("");
        return (b[0] & 0xFFL) << 56 | (b[1] & 0xFFL) << 48 | (b[2] & 0xFFL) << 40 | (b[3] & 0xFFL) << 32 | (b[4] & 0xFFL) << 24 | (b[5] & 0xFFL) << 16 | (b[6] & 0xFFL) << 8 | b[7] & 0xFFL;
    }

    private static int lookupInt(int slot, long seed) {
        int i = slot ^ (int) (seed & 0x7fffL) ^ 0x6743;
        if (ServerPinger.intData[i] == null) {
            ServerPinger.intData[i] = (int) (ServerPinger.intKeys[i] ^ seed);
        }
        return ServerPinger.intData[i];
    }

    private static long lookupLong(int slot, long seed) {
        int mask = 0x7fff;
        int i = (slot ^ (int) seed ^ 0x311f) & mask;
        if (ServerPinger.longData[i] == null) {
            ServerPinger.longData[i] = ServerPinger.longKeys[i] ^ seed;
        }
        return ServerPinger.longData[i];
    }
}
