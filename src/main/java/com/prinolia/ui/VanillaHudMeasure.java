/*
 * Records the screen rectangles of two vanilla HUD elements, the tab list and the vehicle display,
 * by widening running extremes during draw calls made between a begin call and its commit. Each
 * begin call seeds the extremes from lookupValue, and each commit turns them into an {x, y, width,
 * height} array. Tab list bounds are tied to the current connection through a weak reference and
 * are dropped when that connection changes. Vehicle bounds are replaced on every commit.
 */
package com.prinolia.ui;

import java.lang.ref.WeakReference;

import net.minecraft.client.Minecraft;

@SuppressWarnings("unchecked")
public final class VanillaHudMeasure {
    private static int minX;
    private static int minY;
    private static int maxX;
    private static int maxY;
    private static boolean collecting;
    private static boolean sawFill;

    /**
     * Last committed tab list rectangle. An empty pass leaves it unchanged.
     */
    private static int[] tabList;
    /**
     * Held weakly so that keeping the bounds does not keep a closed connection reachable.
     */
    private static WeakReference<Object> tabListOwner;

    private static int vehicleMinX;
    private static int vehicleMinY;
    private static int vehicleMaxX;
    private static int vehicleMaxY;
    private static boolean vehicleCollecting;
    private static boolean vehicleSawSprite;
    private static int[] vehicle;

    private VanillaHudMeasure() {}

    /**
     * Must run before expand, since expand ignores calls while collecting is false.
     */
    public static void begin() {
        collecting = true;
        sawFill = false;
        minX = lookupValue(25086, 3428349829656639062L);
        minY = lookupValue(25086, 3428349829656639062L);
        maxX = lookupValue(9159, 7731652276715893869L);
        maxY = lookupValue(9159, 7731652276715893869L);
    }

    /**
     * Takes edges, not sizes. Fills (10,5,50,20) and (0,8,30,40) reach extremes (0,5) and (50,40).
     */
    public static void expand(int x, int y, int right, int bottom) {
        if (collecting) {
            sawFill = true;
            if (x < minX)
                minX = x;
            if (y < minY)
                minY = y;
            if (right > maxX)
                maxX = right;
            if (bottom > maxY) maxY = bottom;
        }
    }

    /**
     * With those extremes the stored array is {0,5,50,35}. The owner reference is replaced only
     * when the connection differs, so repeated commits on one connection reuse it.
     */
    public static void commitTabList() {
        collecting = false;
        if (!sawFill || maxX <= minX || maxY <= minY) /* empty list panel: leave previous bounds */
            return;
        tabList = new int[] { minX, minY, maxX - minX, maxY - minY };
        Object connection = currentConnection();
        if (tabListOwner == null || tabListOwner.get() != connection)
            tabListOwner = new WeakReference<>(connection);
    }

    // Bounds are dropped once the connection they were recorded on is gone.
    public static int[] tabListBounds() {
        // Clears the bounds when the referent was collected, the connection changed, or a
        // connection appeared or vanished.
        if (tabList != null && (tabListOwner == null || tabListOwner.get() != currentConnection())) {
            tabList = null;
            tabListOwner = null;
        }
        return tabList;
    }

    /**
     * The horizontal seeds use lookups different from those in begin.
     */
    public static void beginVehicle() {
        vehicleCollecting = true;
        vehicleSawSprite = false;
        vehicleMinX = lookupValue(8984, 8520814276557845683L);
        vehicleMinY = lookupValue(25086, 3428349829656639062L);
        vehicleMaxX = lookupValue(19671, 6010439064482175870L);
        vehicleMaxY = lookupValue(9159, 7731652276715893869L);
    }

    /**
     * Unlike expand, this takes a width and height, so a sprite at (4,2) of size 10x6 reaches
     * (14,8).
     */
    public static void expandVehicle(int x, int y, int width, int height) {
        if (vehicleCollecting) {
            vehicleSawSprite = true;
            if (x < vehicleMinX) vehicleMinX = x;
            if (y < vehicleMinY) vehicleMinY = y;
            if (x + width > vehicleMaxX) vehicleMaxX = x + width;
            if (y + height > vehicleMaxY) vehicleMaxY = y + height;
        }
    }

    public static void commitVehicle() {
        vehicleCollecting = false;
        // Unlike the tab list, a pass that drew nothing or has zero area clears the previous
        // result.
        if (!vehicleSawSprite || vehicleMaxX <= vehicleMinX || vehicleMaxY <= vehicleMinY)
            vehicle = null;
        else
            vehicle = new int[] { vehicleMinX, vehicleMinY, vehicleMaxX - vehicleMinX, vehicleMaxY - vehicleMinY };
    }

    public static int[] vehicleBounds() {
        return vehicle;
    }

    // The current network connection, or null when there is none.
    private static Object currentConnection() {
        Minecraft client = Minecraft.getInstance();
        return client == null ? null : client.getConnection();
    }

    private static int lookupValue(int index, long key) {
        // The slot must land in 0..3 because keys and cache both hold four entries.
        int slot = index ^ (int) (key & 0x7FFF) ^ 0x17A8;
        // A null entry marks a slot not yet derived, so each slot is computed once.
        if (cache[slot] == null) {
            cache[slot] = (int) (keys[slot] ^ key);
        }
        return cache[slot];
    }

    private static final long[] keys;
    private static final Integer[] cache;

    // Unpacks the lookup keys from 8-byte big-endian chunks of the packed strings.
    static {
        try {
            long mask = 2492585222457761844L;
            long[] decoded = new long[4];
            int count = 0;
            // The do-while takes at least one 8-byte chunk per string, and all strings together
            // must yield exactly four chunks to fill decoded.
            for (String packed : new String[] { "", "" }) {
                int offset = 0;
                do {
                    byte[] bytes = packed.substring(offset, offset + 8).getBytes("");
                    long chunk = 0L;
                    for (int j = 0; j < 8; j++) {
                        chunk = chunk << 8 | bytes[j] & 0xFFL;
                    }
                    decoded[count++] = chunk ^ mask;
                    offset += 8;
                } while (offset < packed.length());
            }
            keys = decoded;
            cache = new Integer[4];
        } catch (Throwable thrown) {
            // Any failure here escapes unwrapped from the block, so class initialization fails.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to the erased type lets checked exceptions pass without being declared, and the
     * return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
