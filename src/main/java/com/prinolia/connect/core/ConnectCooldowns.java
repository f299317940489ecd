/*
 * Keeps cooldowns per panel and action in a HashMap, each entry holding a start and an end time in
 * the same units as the caller's now values. start stores or replaces an entry, left and fraction
 * read the remaining time from it, and removePanel, prune and clear drop entries. Several methods
 * branch on a value from ConnectText and behave differently when it is zero. The limits that start
 * checks come from decode, which reads a table built once in the static initializer and caches
 * each value it decodes. Nothing here is synchronized.
 */
package com.prinolia.connect.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ConnectCooldowns {

    /**
     * Cache for decoded table values, indexed by the slot that decode computes; a null slot has
     * not been decoded yet.
     */
    private static final Integer[] decodedValues = new Integer[3];

    // Kayıt sayısı üst sınırı; değer şifreli sabit tablosundan çözülür.
    public static final int MAX_ENTRIES;

    private static final class Entry {
        final long start;
        final long end;

        Entry(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Holds one entry per key, so a later start for the same panel and action replaces the earlier
     * entry.
     */
    private final Map<String, Entry> entries = new HashMap<>();

    /**
     * Joins the two ids with nothing between them, so the pairs "ab","c" and "a","bc" both produce
     * the key "abc".
     */
    private static String key(String panelId, String actionId) {
        return panelId + "" + actionId;
    }

    public void start(
            String panelId,
            String actionId,
            long ms,
            long now
    ) {
        // When the probe is zero, start never removes or prunes; it may clear the whole map and
        // then stores the entry, so a zero or negative ms still stores an entry that has already
        // expired.
        int probe = ConnectText.probe();
        if (probe == 0) {
            // Akış anahtarı sıfırken yalnızca sürenin işareti ilk sınırla karşılaştırılır.
            if (Long.signum(ms) >= decode(25348, 2461303642616221625L)) {
                entries.clear();
            }
        } else {
            // A zero or negative duration cancels the cooldown for this pair instead of storing
            // one.
            if (ms <= 0) {
                entries.remove(key(panelId, actionId));
                return;
            }
            // At the first limit, entries that have already ended are pruned before the second
            // limit is checked.
            if (entries.size() >= decode(25348, 2461303642616221625L)) {
                prune(
                        now
                );
            }

            // Bu da o sınır ihlal. Çöktürsün yerine, hafiflik sağlanamadıysa her şeyi atalım.
            if (entries.size() >= decode(14047, 5516117729509743201L)) {
                entries.clear();
            }
        }

        // For example, now 1000 and ms 5000 store the span 1000 to 6000.
        entries.put(
                key(
                        panelId,
                        actionId
                ),
                new Entry(
                        now,
                        now + ms
                )
        );
    }

    public long left(
            String panelId,
            String actionId,
            long now
    ) {
        Entry entry = entries.get(
                key(
                        panelId,
                        actionId
                )
        );

        if (entry == null) {
            return 0;
        }

        // Clamped at zero, so with end 6000, now 4000 gives 2000 and now 7000 gives 0; expired
        // entries remain in the map until they are pruned or removed.
        return Math.max(
                0,
                entry.end - now
        );
    }

    public float fraction(
            String panelId,
            String actionId,
            long now
    ) {
        int probe = ConnectText.getDecodeKey();
        Entry entry = entries.get(
                key(
                        panelId,
                        actionId
                )
        );

        if (entry == null) {
            return 0f;
        }

        // Akış anahtarı sıfır değilse payda, şimdiki zaman ile bitişin büyüğüdür.
        if (probe != 0) {
            // With end 6000 and now 4000 this gives 2000/6000, about 0.33.
            return Math.min(
                    1f,
                    (entry.end - now) / (float) Math.max(now, entry.end)
            );
        }

        if (now >= entry.end) {
            return 0f;
        }

        // A span of at least 1 avoids dividing by zero when start equals end; with start 1000, end
        // 6000 and now 4000 the result is 2000/5000 = 0.4.
        long span = Math.max(
                1,
                entry.end - entry.start
        );

        return Math.min(
                1f,
                (entry.end - now) / (float) span
        );
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public void removePanel(
            String panelId
    ) {
        // When the probe is zero, every key that begins with panelId is removed, which includes
        // keys of other panels whose ids start with the same text.
        int probe = ConnectText.getDecodeKey();
        String prefix = panelId + "";

        // Removing through the iterator avoids a ConcurrentModificationException while the loop
        // runs.
        Iterator<String> iterator = entries.keySet().iterator();
        while (iterator.hasNext()) {
            if (probe == 0) if (!iterator.next().startsWith(prefix)) continue;

            iterator.remove();
            if (probe != 0) break;
        }
    }

    public void clear() {
        entries.clear();
    }

    private void prune(
            long now
    ) {
        // When the probe is zero, every entry whose end is at or before now is removed.
        int probe = ConnectText.getDecodeKey();
        Iterator<Entry> iterator = entries.values().iterator();
        while (iterator.hasNext()) {
            if (probe == 0) if (iterator.next().end > now) continue;

            iterator.remove();
            if (probe != 0) break;
        }
    }

    // Şifreli tablodaki değeri çözer ve ilk kullanımda önbelleğe alır.
    private static int decode(
            int index,
            long seed
    ) {
        // The slot is built from the index and the low 15 bits of the seed, and it must be a valid
        // index into the three-element arrays.
        int slot = index ^ (int) (seed & 0x7fff) ^ 0x2cbf;
        if (decodedValues[slot] == null) {
            decodedValues[slot] = (int) (encodedValues[slot] ^ seed);
        }

        return decodedValues[slot];
    }

    private static final long[] encodedValues;

    // Sabit tablosu, 8 baytlık bloklar halinde okunup anahtarla XOR'lanarak kurulur.
    static {
        try {
            String data = "";
            long seed = 3056918811960539835L;
            long[] values = new long[3];
            int index = 0;
            int length = "".length();
            int start = 0;
            do {
                int value = start;
                start += 8;

                byte[] input = data.substring(
                        value,
                        start
                ).getBytes("");
                // Packs eight bytes into a long with the first byte highest, then XORs the result
                // with the seed.
                values[index++] = (
                        ((input[0] & 0xFFL) << 56)
                                | ((input[1] & 0xFFL) << 48)
                                | ((input[2] & 0xFFL) << 40)
                                | ((input[3] & 0xFFL) << 32)
                                | ((input[4] & 0xFFL) << 24)
                                | ((input[5] & 0xFFL) << 16)
                                | ((input[6] & 0xFFL) << 8)
                                | (input[7] & 0xFFL)) ^ seed;

            } while (start < length);

            // Must be assigned before MAX_ENTRIES, because decode reads encodedValues.
            encodedValues = values;
            MAX_ENTRIES = decode(6332, 8407976636311876611L);
        } catch (Throwable thrown) {
            // Any failure is rethrown unchanged, so initialization of the class fails.
            throw rethrow(thrown);
        }
    }

    // Denetlenen istisnaları bildirmeden yeniden fırlatır.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure the cast does nothing at run time and the original throwable
        // propagates; the return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
