package com.prinolia.voice.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SnapshotDiffTest {
    @Test
    void addedRemovedAndBatches() {
        Set<String> before = Set.of("a", "b"), after = Set.of("b", "c");
        assertEquals(List.of("c"), SnapshotDiff.added(before, after));
        assertEquals(List.of("a"), SnapshotDiff.removed(before, after));
        assertEquals(List.of(List.of(1, 2), List.of(3)), SnapshotDiff.chunk(List.of(1, 2, 3), 2));
    }
}
