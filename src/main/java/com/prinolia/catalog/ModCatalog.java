/*
 * Keeps a supplier of IconRequest entries and builds a cached catalog from it on demand. getMods
 * asks the supplier once, passes the result through deduplicateAndSort and keeps the result until
 * setSource installs a new supplier and clears the cache. findById scans that cached list.
 * isLeafId checks a trimmed, lower-cased id against a fixed set built once in the static
 * initializer. Writes to source and cache happen under the class lock, while getMods first reads
 * the cache without it.
 */
package com.prinolia.catalog;

import com.prinolia.PrinoLia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public final class ModCatalog {

    /**
     * Both fields are volatile so the unlocked read at the start of getMods sees the latest values
     * written under the lock.
     */
    private static volatile Supplier<List<IconRequest>> source;
    private static volatile List<IconRequest> cache;

    private ModCatalog() {}

    public static void setSource(Supplier<List<IconRequest>> s) {
        // Clearing the cache in the same locked step means the next getMods call builds from the
        // new supplier and never returns a list from the old one.
        synchronized (ModCatalog.class) { source = s; cache = null; }
    }

    private static final Set<String> LEAF_IDS;

    static {
        // XOR-decode the stored text, cycling through seven keys
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            // The key repeats every seven characters; for example, index 9 gives 9 % 7 = 2 and
            // uses key 22.
            switch (index % 7) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 34;
                    break;
                case 4:
                    key = 24;
                    break;
                case 5:
                    key = 13;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (123 ^ key));
            index++;
        } while (index < length);
        // The set holds exactly one entry, the interned result of the loop.
        LEAF_IDS = Set.of(new String(chars).intern());
    }

    public static List<IconRequest> getMods() {
        PrinoLia[] clients = IconRequest.getClients();
        List<IconRequest> current = cache;
        // Fast path without the lock: it returns the cached list as soon as one exists, and also
        // returns the cache, possibly null, whenever getClients gives null.
        if (clients == null || current != null) return current;
        synchronized (ModCatalog.class) {
            // Checked again under the lock because another thread may have filled the cache
            // between the unlocked read and here.
            if (cache != null) return cache;
            Supplier<List<IconRequest>> supplier = source;
            // With no supplier the empty result is not cached, so a later call retries.
            if (supplier == null) return List.of();
            List<IconRequest> list;
            try {
                list = deduplicateAndSort(supplier.get());
            } catch (Throwable t) {
                // a failing source yields an empty catalog this time and is asked again on the next call
                return List.of();
            }
            cache = list;
            return list;
        }
    }

    public static IconRequest findById(String id) {
        PrinoLia[] clients = IconRequest.getClients();
        if (clients != null && id == null) return null;
        if (id.isEmpty()) return null;
        // After deduplicateAndSort each id appears at most once, so this returns the only match or
        // null.
        for (IconRequest m : getMods()) if (clients == null || m.id.equals(id)) return m;
        return null;
    }

    public static boolean isLeafId(String id) {
        // Trimming and lower-casing with Locale.ROOT lets " Foo " match a stored "foo" regardless
        // of the default locale.
        return id != null && LEAF_IDS.contains(id.trim().toLowerCase(Locale.ROOT));
    }

    /**
     * Keeps the first entry seen for each id, skipping nulls and empty ids, then sorts by name
     * ignoring case. For example, [b "Zeta", a "alpha", b "Beta"] becomes [a "alpha", b "Zeta"].
     * When getClients returns null the input is returned untouched.
     */
    public static List<IconRequest> deduplicateAndSort(List<IconRequest> mods) {
        PrinoLia[] clients = IconRequest.getClients();
        if (clients == null) return mods;
        if (mods == null) return List.of();
        Map<String, IconRequest> seen = new LinkedHashMap<>();
        for (IconRequest mod : mods) {
            if (mod == null) continue;
            if (mod.id.isEmpty()) continue;
            seen.putIfAbsent(mod.id, mod);
        }
        List<IconRequest> list = new ArrayList<>(seen.values());
        list.sort((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(a.name, b.name));
        // The returned list is unmodifiable, so callers cannot alter the cached catalog.
        return List.copyOf(list);
    }
}
