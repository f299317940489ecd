package com.prinolia.replay.control;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinolia.replay.recording.PacketRecord;
import com.prinolia.replay.recording.RecordingReader;
import com.prinolia.replay.recording.ReplayMetadata;
import com.prinolia.replay.recording.ReplaySegment;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import net.minecraft.network.ProtocolInfo;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReplaySessionTest {
    @TempDir
    Path dir;

    @Test
    void inboundPacketsAreRecordedOnTheRecordedClockAndSavedWhenTheChannelCloses() throws IOException {
        long[] now = {1000};
        List<Long> saved = new ArrayList<>();
        Path file = dir.resolve("session.zip");
        ReplaySession session = new ReplaySession(file, new ReplayMetadata(), () -> now[0],
                (path, bytes) -> saved.add(bytes));

        ByteBuf buf = Unpooled.wrappedBuffer(new byte[] {7, 8, 9});
        buf.readByte();
        now[0] = 1100;
        session.handleInbound(ProtocolInfo.named("play"), buf);
        assertEquals(2, buf.readableBytes());

        session.setPaused(true);
        assertFalse(session.isActive());
        now[0] = 5000;
        session.handleInbound(ProtocolInfo.named("play"), Unpooled.wrappedBuffer(new byte[] {1}));
        session.setPaused(false);
        now[0] = 5050;
        session.handleInbound(ProtocolInfo.named("play"), Unpooled.wrappedBuffer(new byte[] {2}));

        // using an entity is no attack: it adds no event
        session.handleOutbound(new ServerboundInteractPacket(5, false, InteractionHand.MAIN_HAND, null));

        session.channelClosed(null);
        assertTrue(Files.exists(file));
        assertFalse(Files.exists(ReplaySession.streamOf(file)));
        assertEquals(List.of(Files.size(file)), saved);

        List<PacketRecord> records = new ArrayList<>();
        RecordingReader.ReplayResult result = RecordingReader.scan(file, new RecordingReader.PacketListener() {
            @Override public void onPacket(PacketRecord packet) {}

            @Override public void onPacket(ReplaySegment segment, PacketRecord packet) {
                records.add(packet);
            }
        });
        assertEquals(2, records.size());
        assertArrayEquals(new byte[] {8, 9}, records.get(0).data);
        assertEquals(100, records.get(0).timeMs);
        assertEquals(150, records.get(1).timeMs);
        assertEquals(150, result.meta.durationMs);
        assertEquals(2, result.meta.packets);
        try (ZipFile zip = new ZipFile(file.toFile())) {
            assertEquals(0, zip.getEntry("events.jsonl").getSize());
        }
    }
}
