package com.prinolia.perf.lod;

/**
 * Pure LOD math — tier selection with hysteresis, section distance and cell step.
 */
public final class LodPolicy {
    private LodPolicy() {}

    /** Raw tier for a distance — the number of leading bounds (at most {@code tiers}) the distance is below. */
    public static int rawTier(float distance, float[] bounds, int tiers) {
        int limit = Math.min(tiers, bounds.length);
        int tier = 0;
        for (int i = 0; i < limit; i++) {
            if (!(distance < bounds[i])) {
                break;
            }
            tier = i + 1;
        }
        return tier;
    }

    /**
     * Tier with hysteresis. On {@code -1} (no tier yet) it is the raw tier; unchanged it stays; otherwise the
     * new tier is only taken as far as the distance, widened or tightened by {@code hysteresis}, still calls
     * for it, so the tier does not oscillate at boundaries.
     */
    public static int tier(float distance, int currentTier, float[] bounds, int tiers, float hysteresis) {
        int rawTier = rawTier(distance, bounds, tiers);
        if (currentTier < 0) {
            return rawTier;
        }
        if (rawTier == currentTier) {
            return currentTier;
        }
        if (rawTier > currentTier) {
            float envelope = distance * (1.0F + hysteresis);
            return Math.max(Math.min(currentTier, tiers), rawTier(envelope, bounds, tiers));
        }
        float envelope = distance * (1.0F - hysteresis);
        return Math.min(currentTier, rawTier(envelope, bounds, tiers));
    }

    /** Distance from the camera to a section's nearest AABB face. */
    public static double sectionDistance(int sx, int sy, int sz, double camX, double camY, double camZ) {
        double originX = sx << 4;
        double originY = sy << 4;
        double originZ = sz << 4;
        double dx = camX < originX ? originX - camX : camX - (originX + 16.0);
        double dy = camY < originY ? originY - camY : camY - (originY + 16.0);
        double dz = camZ < originZ ? originZ - camZ : camZ - (originZ + 16.0);
        dx = Math.max(0.0, dx);
        dy = Math.max(0.0, dy);
        dz = Math.max(0.0, dz);
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Step for a cell of a given side — 4 for sides of 4 or more, else 2. */
    public static int cellStep(int side) {
        return side >= 4 ? 4 : 2;
    }
}
