package com.prinolia.perf.lod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LodPolicyTest {
    private static final float[] BOUNDS = {64f, 32f, 16f};

    @Test
    void rawTierCountsTheLeadingBoundsTheDistanceIsBelow() {
        assertEquals(0, LodPolicy.rawTier(100f, BOUNDS, 3));
        assertEquals(2, LodPolicy.rawTier(20f, BOUNDS, 3));
        assertEquals(1, LodPolicy.rawTier(20f, BOUNDS, 1));
    }

    @Test
    void hysteresisHoldsTheTierNearABoundary() {
        assertEquals(2, LodPolicy.tier(20f, -1, BOUNDS, 3, 0.1f));
        // just past the 32 bound going out: the tightened distance still calls for tier 2
        assertEquals(2, LodPolicy.tier(33f, 2, BOUNDS, 3, 0.1f));
        assertEquals(1, LodPolicy.tier(40f, 2, BOUNDS, 3, 0.1f));
        // just inside the 32 bound coming in: the widened distance keeps tier 1
        assertEquals(1, LodPolicy.tier(31f, 1, BOUNDS, 3, 0.1f));
        assertEquals(2, LodPolicy.tier(20f, 1, BOUNDS, 3, 0.1f));
    }

    @Test
    void sectionDistanceIsZeroInsideAndToTheNearestFaceOutside() {
        assertEquals(0.0, LodPolicy.sectionDistance(0, 0, 0, 8, 8, 8), 1e-9);
        assertEquals(4.0, LodPolicy.sectionDistance(1, 0, 0, 12, 8, 8), 1e-9);
        assertEquals(4, LodPolicy.cellStep(8));
        assertEquals(2, LodPolicy.cellStep(3));
    }
}
