package com.prinolia.replay.export;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ReplayExporterTest {

    private static void frame(boolean drawWorld) {
        ReplayExporter.beginFrame();
        if (drawWorld) ReplayExporter.endLevel();
        ReplayExporter.endFrame();
    }

    @Test
    void countsWholeFramesHoldsNestedOnesAndEndsAfterTheLast() {
        ReplayExporter.start(2);
        assertTrue(ReplayExporter.isExporting());
        frame(false);
        assertEquals(0, ReplayExporter.framesDone(), "a frame without its world is not a video frame");
        assertTrue(ReplayExporter.holdsFrame());
        ReplayExporter.frameEnded();
        assertFalse(ReplayExporter.holdsFrame());
        frame(true);
        ReplayExporter.frameEnded();
        frame(true);
        assertEquals(ExportJob.State.DONE, ReplayExporter.state());
        assertFalse(ReplayExporter.isExporting());
        assertFalse(ReplayExporter.holdsFrame());
    }
}
