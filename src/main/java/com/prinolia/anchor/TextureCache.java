package com.prinolia.anchor;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.LongSupplier;

/**
 * Texture cache keyed by {@code K}. Tracks a per-slot slim flag, deduplicates fetches, applies a
 * failure-retry cool-down and evicts idle slots beyond a size cap. Fetching and releasing textures
 * are delegated to the caller.
 */
final class TextureCache<K, T> {

    static final int MAX_SLOTS;
    static final long IDLE_MS;
    static final long RETRY_MS;

    /**
     * A loaded texture together with its slim flag.
     */
    record ReadyTexture<T>(T texture, boolean slim) {
    }

    private final LongSupplier clock;
    private final Consumer<K> fetch;
    private final Consumer<T> release;

    private final Set<K> fetching = new HashSet<>();

    private final Map<K, Slot<T>> slots = new LinkedHashMap<>(decodeInt(2838, 8863679944774925861L), 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<K, Slot<T>> eldest) {
            boolean enabled = Flags.isEnabled();
            Slot<T> value = eldest.getValue();

            int size = size();
            if (!enabled) {
                return (size & 1) != 0;
            }
            // Evict only beyond 512 slots, and only once the eldest slot has been idle for over 10 s.
            if (size <= 512) {
                return false;
            }

            long idle = clock.getAsLong() - value.lastUsed;
            if (idle <= 10_000L) {
                return false;
            }

            if (value.ready != null) {
                release.accept(value.ready.texture());
            }
            return true;
        }
    };

    TextureCache(LongSupplier clock, Consumer<K> fetch, Consumer<T> release) {
        this.clock = clock;
        this.fetch = fetch;
        this.release = release;
    }

    /**
     * Returns this key's texture, or {@code null}. When no texture is loaded, no fetch is already in
     * flight and the retry cool-down has expired, requests one.
     */
    synchronized ReadyTexture<T> getTexture(K key) {
        boolean enabled = Flags.isEnabled();
        long now = clock.getAsLong();

        Slot<T> slot = slots.get(key);
        if (!enabled) {
            return slot.ready;
        }
        if (slot == null) {
            slot = new Slot<>();
            slot.lastUsed = now;
            slots.put(key, slot);
        }
        slot.lastUsed = now;

        ReadyTexture<T> ready = slot.ready;
        if (ready != null) {
            return ready;
        }

        if (now < slot.retryAt) {
            return slot.ready;
        }

        if (fetching.add(key)) {
            fetch.accept(key);
        }
        // The fetch callback may already have filed the texture.
        return slot.ready;
    }

    /**
     * Files a resolved texture, or releases it when its slot is gone. A failed load ({@code null})
     * re-arms the retry cool-down.
     */
    synchronized void store(K key, T texture, boolean slim) {
        fetching.remove(key);

        boolean enabled = Flags.isEnabled();
        Slot<T> slot = slots.get(key);

        // With the flag off, the slot rather than the texture decides between retry and ready.
        Object pending = slot;
        if (enabled) {
            if (slot == null) {
                if (texture != null) {
                    release.accept(texture);
                }
                return;
            }
            pending = texture;
        }

        if (pending == null) {
            slot.retryAt = clock.getAsLong() + decodeLong(30499, 1546010968222200835L);
            return;
        }

        slot.ready = new ReadyTexture<>(texture, slim);
    }

    private static int decodeInt(int seed, long key) {
        int index = seed ^ (int) (key & 32767L) ^ 13618;
        if (idleMs[index] == null) {
            idleMs[index] = (int) (longKeys[index] ^ key);
        }
        return idleMs[index];
    }

    private static final long[] longKeys;

    private static final Integer[] idleMs;

    private static long decodeLong(int seed, long key) {
        int index = (seed ^ (int) key ^ 802) & 32767;
        if (longCache[index] == null) {
            longCache[index] = longKeys2[index] ^ key;
        }
        return longCache[index];
    }

    private static final long[] longKeys2;

    private static final Long[] longCache;

    static {
        try {
            long key = 2687208850316354300L;
            long[] dst = new long[2];
            int idx = 0;
            int slide = 0;
            String blob = "";
            int total = "".length();
            do {
                int start = slide;
                slide = start + 8;
                byte[] raw = blob.substring(start, slide).getBytes("");
                dst[idx++] = ((raw[0] & 255L) << 56 | (raw[1] & 255L) << 48 | (raw[2] & 255L) << 40 | (raw[3] & 255L) << 32 | (raw[4] & 255L) << 24 | (raw[5] & 255L) << 16 | (raw[6] & 255L) << 8 | (raw[7] & 255L)) ^ key;
            } while (slide < total);
            longKeys = dst;
            idleMs = new Integer[2];
            MAX_SLOTS = decodeInt(25731, 6922203565002412465L);

            key = 8258457684113495968L;
            dst = new long[3];
            idx = 0;
            slide = 0;
            blob = "";
            total = "".length();
            do {
                int start = slide;
                slide = start + 8;
                byte[] raw = blob.substring(start, slide).getBytes("");
                dst[idx++] = ((raw[0] & 255L) << 56 | (raw[1] & 255L) << 48 | (raw[2] & 255L) << 40 | (raw[3] & 255L) << 32 | (raw[4] & 255L) << 24 | (raw[5] & 255L) << 16 | (raw[6] & 255L) << 8 | (raw[7] & 255L)) ^ key;
            } while (slide < total);
            longKeys2 = dst;
            longCache = new Long[3];
            IDLE_MS = decodeLong(23524, 4438548021850036422L);
            RETRY_MS = decodeLong(1751, 2074129577256846836L);
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Rethrows {@code thrown} unchanged without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    private static final class Slot<T> {
        ReadyTexture<T> ready;
        long lastUsed;

        long retryAt;
    }
}
