package com.prinolia.replay.recording;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecordingFileTest {
    @TempDir
    Path dir;

    private static final class Collected implements RecordingReader.PacketListener {
        final List<String> seen = new ArrayList<>();
        final List<byte[]> data = new ArrayList<>();

        @Override public void onPacket(PacketRecord packet) {
            seen.add("-@" + packet.timeMs);
            data.add(packet.data);
        }

        @Override public void onPacket(ReplaySegment segment, PacketRecord packet) {
            seen.add(segment.index + ":" + segment.state + "@" + packet.timeMs);
            data.add(packet.data);
        }
    }

    private static void writeSample(RecordingWriter writer) throws IOException {
        writer.write("configuration", 0, new byte[] {9, 1, 2}, 1, 2);
        writer.write("play", 50, new byte[] {3, 4, 5}, 0, 3);
        writer.write("play", 120, new byte[] {6}, 0, 1);
    }

    @Test
    void aFinishedRecordingReadsBackItsRecordsSegmentsAndMetadata() throws IOException {
        Path raw = dir.resolve("rec.part");
        Path done = dir.resolve("rec.zip");
        ReplayMetadata meta = new ReplayMetadata();
        meta.serverName = "Test";
        try (RecordingWriter writer = new RecordingWriter(raw)) {
            writeSample(writer);
            assertEquals(3, writer.recordCount());
            assertEquals(120, writer.lastTimeMs());
            meta.durationMs = writer.lastTimeMs();
            writer.finish(meta, done);
        }
        assertFalse(Files.exists(raw));

        Collected got = new Collected();
        RecordingReader.ReplayResult result = RecordingReader.scan(done, got);
        assertFalse(result.truncated);
        assertEquals(List.of("0:configuration@0", "1:play@50", "1:play@120"), got.seen);
        assertArrayEquals(new byte[] {1, 2}, got.data.get(0));
        assertEquals(2, result.segments.size());
        assertEquals(50, result.segments.get(1).startMs);
        assertEquals(120, result.segments.get(1).endMs);
        assertEquals(4, result.segments.get(1).bytes);
        assertEquals("Test", result.meta.serverName);
        assertEquals(120, result.meta.durationMs);
    }

    @Test
    void aStreamCutOffMidRecordIsTruncatedAndHasNoFinalMetadata() throws IOException {
        Path raw = dir.resolve("rec.part");
        try (RecordingWriter writer = new RecordingWriter(raw)) {
            writeSample(writer);
        }
        byte[] bytes = Files.readAllBytes(raw);
        Collected whole = new Collected();
        RecordingReader.ReplayResult unfinished = RecordingReader.scan(raw, whole);
        assertFalse(unfinished.truncated);
        assertNull(unfinished.meta);
        assertEquals(120, unfinished.lastTimeMs);

        Files.write(raw, java.util.Arrays.copyOf(bytes, bytes.length - 1));
        Collected cut = new Collected();
        RecordingReader.ReadResult torn = RecordingReader.read(raw, cut);
        assertTrue(torn.truncated);
        assertEquals(2, cut.seen.size());
    }

    @Test
    void varIntsRoundTripAndRejectARunPastTheEnd() {
        byte[] buf = new byte[5];
        int len = VarInts.writeVarInt(300, buf, 0);
        assertEquals(2, len);
        assertEquals(300, VarInts.readVarInt(buf, 0, len));
        assertEquals(2, VarInts.varIntSize(buf, 0, len));
        assertEquals(5, VarInts.writeVarInt(-1, buf, 0));
        assertEquals(-1, VarInts.readVarInt(buf));
        assertThrows(IllegalArgumentException.class, () -> VarInts.readVarInt(buf, 0, 1));
    }
}
