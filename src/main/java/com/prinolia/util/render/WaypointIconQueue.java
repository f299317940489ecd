/*
 * Turns item id strings into ItemStack instances for waypoint icons and keeps them in a HashMap,
 * so each id is looked up only once while its entry stays cached. The static initializer builds a
 * two-entry key table before constant fills MAX_ICONS. stackFor checks the map, falls back to
 * ItemLookup.find and empties the whole map once it grows past a decoded limit.
 */
package com.prinolia.util.render;

import com.prinolia.combat.ItemLookup;

import java.util.HashMap;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Small client-only item stack cache for waypoint icons. */
public final class WaypointIconQueue {

    private static final int MAX_ICONS;
    private static final HashMap<String, ItemStack> STACKS;

    /** Encoded int constants, decoded lazily by {@link #constant(int, long)}. */
    private static final long[] constantKeys;
    private static final Integer[] constantCache;

    static {
        try {
            long seed = 5292049227862819047L;
            long[] keys = new long[2];
            int keyCount = 0;
            String keyData = "";
            int keyDataLength = "".length();
            int offset = 0;
            do {
                int start = offset;
                offset += 8;
                byte[] bytes = keyData.substring(start, offset).getBytes("");
                keys[keyCount++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ seed;
            } while (offset < keyDataLength);

            constantKeys = keys;
            constantCache = new Integer[2];
            MAX_ICONS = constant(29472, 8799378800094418921L);
            STACKS = new HashMap<>();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private WaypointIconQueue() {
    }

    public static ItemStack stackFor(String itemId) {
        // Null, empty and unknown ids return null and are never cached, so an unknown id is looked
        // up again on every call.
        if (itemId == null || itemId.isEmpty()) return null;
        ItemStack cached = STACKS.get(itemId);
        // A hit returns the stored instance itself, so every caller asking for that id gets the
        // same stack.
        if (cached != null) return cached;
        Item item = ItemLookup.find(itemId);
        if (item == null) return null;
        ItemStack stack = new ItemStack(item);
        // The size check runs before put, so the map can hold one entry more than the limit before
        // the next new id clears it. Every cached stack is then dropped at once, not one at a
        // time.
        if (STACKS.size() > constant(5708, 1079023332560335492L)) STACKS.clear();
        STACKS.put(itemId, stack);
        return stack;
    }

    /** Decodes an int constant from the key table, caching it by slot. */
    private static int constant(int id, long key) {
        // The slot is computed the same way as in the renderer, using 0x64c9, and it has to be 0
        // or 1 for these two-entry tables.
        int slot = id ^ (int) (key & 0x7fffL) ^ 0x64c9;
        if (constantCache[slot] == null) {
            constantCache[slot] = (int) (constantKeys[slot] ^ key);
        }
        return constantCache[slot];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
