package com.prinolia.replay.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class FrameRangeTest {
    @Test
    void anExportRangeCoversWholeFramesFromItsStart() {
        FrameRange range = new FrameRange(1000, 2000, 30);
        assertEquals(30, range.count);
        assertEquals(1000 + 1000.0 / 30 * 2, range.frameToMs(2), 1e-9);
        assertEquals(1.0, range.getDurationSeconds(), 1e-9);
        // a part of a frame counts as one; an empty or reversed range still has one frame
        assertEquals(31, FrameRange.countFrames(0, 1010, 30));
        assertEquals(1, new FrameRange(500, 100, 60).count);
        assertThrows(IllegalArgumentException.class, () -> new FrameRange(0, 1000, 0));
    }
}
