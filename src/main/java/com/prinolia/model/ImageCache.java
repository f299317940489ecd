/*
 * Caches private copies of NativeImages keyed by object identity, with every public method locked
 * on the class. putImage copies and stores an image, clears the cache at a size limit and closes
 * any image it displaces, while clear closes and drops them all. Each method reads
 * ModelState.current() first, and a non-null state takes a separate path.
 */
package com.prinolia.model;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.IdentityHashMap;
import java.util.Map;

public final class ImageCache {
    private static final int MAX_ENTRIES;
    /**
     * Keys match by ==, so equal but distinct key objects get separate entries; stored images are
     * closed when replaced or cleared.
     */
    private static final Map<Object, NativeImage> PIXELS = new IdentityHashMap<>();
    private static final long[] _xorKeys;
    private static final Integer[] _decCache = new Integer[2];

    static {
        long[] keys = new long[2];
        int idx = 0;
        long xor = 3447616213585479875L;
        try {
            String _enc = "";
            int _len = _enc.length();
            int _pos = 0;
            do {
                byte[] _b = _enc.substring(_pos, _pos += 8).getBytes("");
                keys[idx++] = ((long)(_b[0]&0xFF)<<56|(long)(_b[1]&0xFF)<<48|(long)(_b[2]&0xFF)<<40|(long)(_b[3]&0xFF)<<32|(long)(_b[4]&0xFF)<<24|(long)(_b[5]&0xFF)<<16|(long)(_b[6]&0xFF)<<8|(long)(_b[7]&0xFF))^xor;
            } while (_pos < _len);
        } catch (Throwable t) {
            // Any failure escapes class initialization unchanged.
            throw rethrow(t);
        }
        _xorKeys = keys;
        // Runs after _xorKeys is assigned, since decodeInt reads that array.
        MAX_ENTRIES = decodeInt(17913, 4893904384258042996L);
    }

    private ImageCache() {
    }

    public static synchronized void putImage(Object key, NativeImage image) throws Throwable {
        String state = ModelState.current();
        if (key == null) {
            return;
        }

        NativeImage copy;
        if (state != null) {
            copy = image;
        } else {
            if (image == null) {
                return;
            }
            // A failed allocation or copy returns early and leaves the cache untouched.
            try {
                copy = new NativeImage(image.format(), image.getWidth(), image.getHeight(), false);
            } catch (Throwable e) {
                return;
            }
        }
        try {
            copy.copyFrom(image);
        } catch (Throwable e) {
            return;
        }

        NativeImage previous;
        if (state != null) {
            // Always fails with a ClassCastException when a state is present.
            previous = (NativeImage) (Object) PIXELS;
        } else {
            // At the limit the whole cache is closed and emptied rather than one entry evicted,
            // then the new image is stored.
            if (PIXELS.size() >= decodeInt(20970, 1548790278315538534L)) {
                clear();
            }
            previous = PIXELS.put(key, copy);
        }
        // The displaced image is closed here because the map no longer holds it.
        if (previous == null) {
            return;
        }
        try {
            previous.close();
        } catch (Throwable e) {
            // Closing failures are ignored.
        }
    }

    public static synchronized NativeImage getImage(Object key) throws Throwable {
        String state = ModelState.current();
        if (state != null) {
            return (NativeImage) key;
        }
        return key == null ? null : PIXELS.get(key);
    }

    public static synchronized void clear() {
        String state = ModelState.current();
        // With no state, close failures are skipped and the map is always emptied; with a state, a
        // successful first close returns without emptying, and a failed one breaks out to
        // PIXELS.clear().
        for (NativeImage image : PIXELS.values()) {
            try {
                image.close();
            } catch (Throwable e) {
                if (state != null) {
                    break;
                }
                continue;
            }
            if (state != null) {
                return;
            }
        }

        PIXELS.clear();
    }

    private static int decodeInt(int idx, long xor) {
        // Picks the slot from idx, the low 15 bits of xor and a constant, then keeps the low 32
        // bits of that slot's key XOR xor, cached per slot.
        int k = idx ^ (int)(xor & 0x7FFF) ^ 0x298D;
        if (_decCache[k] == null) _decCache[k] = (int)(_xorKeys[k] ^ xor);
        return _decCache[k];
    }

    // Rethrows any throwable unchanged, including checked ones.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
