package com.prinolia.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The looks (variant, scale, offsets) chosen in the customizer for each cosmetic in this
 * session; forgotten when the session changes.
 */
public final class CosmeticCache {

    /** A chosen look; a null part keeps the cosmetic's own value. */
    public static final class Look {
        public final String variant;
        public final Double scale;
        public final Double offsetX;
        public final Double offsetY;
        public final Double offsetZ;

        public Look(String variant, Double scale, Double offsetX, Double offsetY, Double offsetZ) {
            this.variant = variant;
            this.scale = scale;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.offsetZ = offsetZ;
        }
    }

    private static final Map<String, Look> LOOKS = new ConcurrentHashMap<>();

    private CosmeticCache() {}

    public static void put(String cosmeticId, Look look) {
        LOOKS.put(cosmeticId, look);
    }

    public static Look get(String cosmeticId) {
        return cosmeticId == null ? null : LOOKS.get(cosmeticId);
    }

    /** Forgets every look (the session changed). */
    public static void clear() {
        LOOKS.clear();
    }
}
