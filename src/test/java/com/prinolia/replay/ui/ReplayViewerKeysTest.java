package com.prinolia.replay.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.prinolia.replay.clock.ReplayController;
import com.prinolia.replay.recording.RecordingWriter;
import com.prinolia.replay.recording.ReplayMetadata;
import java.nio.file.Path;
import net.minecraft.client.input.KeyEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReplayViewerKeysTest {

    @TempDir Path dir;

    @AfterEach
    void closeReplay() {
        ReplayController.close();
    }

    private static boolean press(ReplayViewerScreen viewer, int key) {
        return viewer.keyPressed(new KeyEvent(key, 0, 0));
    }

    @Test
    void spacePausesAndPlusAndMinusChangeTheSpeedOfTheOpenReplay() throws Exception {
        Path raw = dir.resolve("r.raw"), file = dir.resolve("r.zip");
        try (RecordingWriter writer = new RecordingWriter(raw)) {
            writer.write("play", 0, new byte[] {1}, 0, 1);
            writer.finish(new ReplayMetadata(), file);
        }
        assertNull(ReplayViewer.open(file));
        ReplayController c = ReplayController.current();
        ReplayViewerScreen viewer = new ReplayViewerScreen();
        // the game's key codes, SDL scancodes: Space 44, = 46, keypad + 87, - 45

        assertTrue(press(viewer, 44));
        assertTrue(c.isPaused());
        assertTrue(press(viewer, 44));
        assertFalse(c.isPaused());
        assertTrue(press(viewer, 46));
        assertTrue(press(viewer, 87));
        assertEquals(4.0, c.getSpeed());
        assertTrue(press(viewer, 45));
        assertEquals(2.0, c.getSpeed());
        assertFalse(press(viewer, 4), "A is no viewer key");
    }
}
