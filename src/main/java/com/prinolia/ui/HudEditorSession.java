/*
 * Remembers which HUD entries were selected, and whether the panel was open, when the editor
 * closed, so reopening soon afterwards can restore both. save records the entry keys and stamps
 * the close time. restoreSelection and restorePanelOpen both consult shouldRestore, which accepts
 * a close time only within a decoded window. restoreSelection maps keys back through
 * HudRegistry.get and prunes keys whose entries are gone, so a later restorePanelOpen sees the
 * pruned list. All state lives in static fields shared by every editor instance.
 */
package com.prinolia.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class HudEditorSession {

    /**
     * Set during static initialization from decodeLong; shouldRestore decodes its own limit
     * separately.
     */
    private static final long RESTORE_WINDOW_MS;

    /**
     * Stores keys rather than entries, so a restore goes through HudRegistry and picks up the
     * current entries.
     */
    private static final List<String> selectedKeys = new ArrayList<>();
    private static boolean panelOpen = false;
    /**
     * 0 means save has never run, and shouldRestore rejects it.
     */
    private static long lastClosedAt = 0L;

    private static final long[] encodedLongs;
    private static final Long[] decodedLongCache = new Long[2];

    static {
        try {
            long k = 3172363017147569761L;
            long[] raw = new long[2];
            int wi = 0;
            int len = "".length();
            int off = 0;
            // Unpack 8-byte big-endian words and unmask them
            do {
                byte[] b = "".substring(off, off + 8).getBytes("");
                long word = ((long) (b[0] & 255) << 56) | ((long) (b[1] & 255) << 48)
                        | ((long) (b[2] & 255) << 40) | ((long) (b[3] & 255) << 32)
                        | ((long) (b[4] & 255) << 24) | ((long) (b[5] & 255) << 16)
                        | ((long) (b[6] & 255) << 8) | (long) (b[7] & 255);
                raw[wi++] = word ^ k;
                off += 8;
            } while (off < len);
            encodedLongs = raw;
            RESTORE_WINDOW_MS = decodeLong(2116, 3511512297290738752L);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private HudEditorSession() {
    }

    public static void save(Set<HudRegistry.HudEntry> allHudEntries, boolean panelOpenAtClose) {
        String[] guard = LeafColors.getStrings();
        // The previous selection is discarded on every call, even when the new set is empty.
        selectedKeys.clear();
        Iterator<HudRegistry.HudEntry> it = allHudEntries.iterator();
        boolean open;
        if (guard == null) {
            while (it.hasNext()) {
                HudRegistry.HudEntry e = it.next();
                // Null entries and entries with null keys are skipped.
                if (e != null && e.key() != null) {
                    selectedKeys.add(e.key());
                }
            }
            // The panel counts as open only if something was selected; an open panel with no valid
            // keys is saved as closed.
            open = panelOpenAtClose && !selectedKeys.isEmpty();
        } else if (it.hasNext()) {
            it.next();
            open = false;
        } else {
            open = panelOpenAtClose;
        }
        panelOpen = open;
        // The close time is stamped on every save, whichever branch ran.
        lastClosedAt = System.currentTimeMillis();
    }

    public static Set<HudRegistry.HudEntry> restoreSelection() {
        String[] guard = LeafColors.getStrings();
        Set<HudRegistry.HudEntry> out = new LinkedHashSet<>();
        // Outside the window, an empty set is returned and the stored keys are left untouched.
        if (!shouldRestore()) {
            return out;
        }
        for (String k : selectedKeys) {
            // A null from HudRegistry.get is treated as a vanished entry and left out.
            HudRegistry.HudEntry e = HudRegistry.get(k);
            if (guard != null) {
                selectedKeys.add(e.key());
                return out;
            }
            if (e != null) {
                out.add(e);
            }
        }
        // If every key resolved to a distinct entry, the stored list is already accurate.
        // Duplicate keys collapse in the set, so they also trigger the rewrite below.
        if (guard != null || out.size() == selectedKeys.size()) {
            return out;
        }
        // Drop keys whose entries no longer exist
        selectedKeys.clear();
        // LinkedHashSet keeps insertion order, so the rebuilt key list keeps the original
        // selection order.
        for (HudRegistry.HudEntry e : out) {
            selectedKeys.add(e.key());
        }
        return out;
    }

    public static boolean restorePanelOpen() {
        String[] guard = LeafColors.getStrings();
        boolean restore = shouldRestore();
        if (guard != null) {
            return restore;
        }
        // The panel reopens only within the window, only if it was open at save, and only if keys
        // remain, so a selection that vanished entirely keeps the panel closed.
        return restore && panelOpen && !selectedKeys.isEmpty();
    }

    private static boolean shouldRestore() {
        String[] guard = LeafColors.getStrings();
        if (guard != null) {
            return lastClosedAt != 0;
        }
        if (lastClosedAt <= 0) {
            return false;
        }
        long elapsed = System.currentTimeMillis() - lastClosedAt;
        // The comparison is inclusive, so a restore exactly at the limit still succeeds; a
        // negative elapsed time also passes.
        return elapsed <= decodeLong(8556, 993391499767874921L);
    }

    private static long decodeLong(int slice, long key) {
        // The index is masked to 15 bits, and each decoded value is memoized in decodedLongCache.
        int i = (slice ^ (int) key ^ 9221) & 32767;
        if (decodedLongCache[i] == null) {
            decodedLongCache[i] = encodedLongs[i] ^ key;
        }
        return decodedLongCache[i];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
