package com.prinolia.replay.archive;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinolia.replay.archive.marker.ReplayMarker;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReplayLibraryTest {
    @TempDir
    Path dir;

    @Test
    void aStoredThumbnailIsReadForItsListedReplayUntilRemoved() throws IOException {
        ThumbnailStore store = new ThumbnailStore(dir.resolve("thumbs"));
        Path replay = dir.resolve("match.zip");
        ReplayEntry entry = new ReplayEntry(replay, 1L, 2L);
        ReplayIo io = new ReplayIo(store);
        assertNull(io.readThumbnail(entry));

        store.put("match.zip", new byte[] {1, 2, 3});
        assertTrue(store.has(replay));
        assertArrayEquals(new byte[] {1, 2, 3}, io.readThumbnail(entry));

        store.remove("match.zip");
        assertFalse(store.has(replay));
        assertNull(io.readThumbnail(entry));
    }

    @Test
    void markersAreTimeOrderedAndNoneBeforeTheStart() {
        List<ReplayMarker> markers = new ArrayList<>(List.of(
                new ReplayMarker(500, "b"), new ReplayMarker(-20, "a"), new ReplayMarker(100, null)));
        ReplayIo.normalizeMarkers(markers);
        assertEquals(0, markers.get(0).t);
        assertEquals("a", markers.get(0).name);
        assertEquals(100, markers.get(1).t);
        assertEquals(500, markers.get(2).t);
    }
}
