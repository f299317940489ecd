package com.prinolia.replay.export;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.mojang.blaze3d.platform.Window;
import com.prinolia.replay.archive2.Project;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReplayExporterTest {

    private static void frame(boolean drawWorld) {
        ReplayExporter.beginFrame();
        if (drawWorld) ReplayExporter.endLevel();
        ReplayExporter.endFrame();
    }

    @Test
    void exportTakesWholeFramesHoldsNestedOnesAndWritesTheAudioTrack(@TempDir Path dir) throws Exception {
        assumeTrue(Stream.of(System.getenv("PATH").split(":")).anyMatch(d -> Files.isExecutable(Path.of(d, "ffmpeg"))),
                "the export's encoder, ffmpeg, is not installed");
        new Minecraft(new User("Me", UUID.randomUUID(), "token"), new Window(64, 36, 1));
        // 7 fps does not divide 48 kHz: the frames' sample counts must still add up to the whole track.
        ExportJob job = new ExportJob(new Project(), new FrameRange(0, 400, 7), dir.resolve("out.mp4"));
        assertEquals(3, job.range().count);
        ReplayExporter.start(job);
        assertTrue(ReplayExporter.isExporting());
        frame(false);
        assertEquals(0, ReplayExporter.framesDone(), "a frame without its world is not a video frame");
        assertTrue(ReplayExporter.holdsFrame());
        ReplayExporter.frameEnded();
        assertFalse(ReplayExporter.holdsFrame());
        for (int i = 0; i < 3; i++) {
            frame(true);
            ReplayExporter.frameEnded();
        }
        assertEquals(3, ReplayExporter.framesDone());
        assertFalse(ReplayExporter.isExporting());
        assertFalse(ReplayExporter.holdsFrame());

        byte[] wav = Files.readAllBytes(job.audioFile());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(Math.round(3 * 48000 / 7.0) * 4, header.getInt(40));
        assertEquals(wav.length - 44, header.getInt(40));
    }
}
