package com.prinolia.perf;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class LowEndHardwareTest {
    @Test
    void userRequestTurnsTheMenuAnimationOff() {
        assertTrue(LowEndHardware.potatoTurnsMenuAnimationOff(Map.of(), true));
    }

    @Test
    void fewCoresOrASmallHeapIsLowEnd() {
        long gib = 1024L * 1024 * 1024;
        assertTrue(LowEndHardware.isLowEnd(2, 8 * gib));
        assertTrue(LowEndHardware.isLowEnd(8, gib));
        assertFalse(LowEndHardware.isLowEnd(4, 2 * gib));
    }
}
