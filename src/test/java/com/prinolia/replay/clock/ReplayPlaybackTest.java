package com.prinolia.replay.clock;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.prinolia.replay.recording.RecordingWriter;
import com.prinolia.replay.recording.ReplayMetadata;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.PacketDecoder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReplayPlaybackTest {

    @TempDir Path dir;

    @AfterEach
    void closeReplay() {
        ReplayController.close();
    }

    /** Records of one byte each, the packet id {@code t / 100}; "c" marks a configuration record. */
    private ReplayData recording(String... records) throws Exception {
        Path raw = dir.resolve("r.raw"), done = dir.resolve("r.zip");
        try (RecordingWriter writer = new RecordingWriter(raw)) {
            int t = 0;
            for (String r : records) {
                t = Integer.parseInt(r.replace("c", ""));
                writer.write(r.startsWith("c") ? "configuration" : "play", t, new byte[] {(byte) (t / 100)}, 0, 1);
            }
            ReplayMetadata meta = new ReplayMetadata();
            meta.durationMs = t;
            writer.finish(meta, done);
        }
        return ReplayData.load(done);
    }

    @Test
    void recordsReachTheGamesListenerInTheirStateAndTheReplaysPlayerIsASpectator() throws Exception {
        Minecraft mc = new Minecraft(new User("Steve", UUID.randomUUID(), "token"), null);
        ReplayData data = recording("c0", "100", "500", "c600");
        ReplayController c = ReplayController.openForTest(data, mc, () -> 0L);
        for (ReplayData.Entry record : data.records()) c.playback().hand(record);

        Connection connection = c.channel().pipeline().get(Connection.class);
        ClientPacketListener listener = (ClientPacketListener) connection.getPacketListener();
        assertEquals(List.of("configuration 0", "play 1", "play 5", "configuration 6"),
                listener.receivedPackets().stream().map(p -> p.protocol() + " " + p.id()).toList());
        assertEquals("configuration", c.channel().pipeline().get(PacketDecoder.class).prinolia$protocolInfo().id());

        mc.player = new LocalPlayer(new ClientLevel(listener), listener, new GameProfile(UUID.randomUUID(), "Steve"));
        // the replay's time is a TickClock, whose class init stops at its empty string table
        assertThrows(LinkageError.class, () -> ReplayController.tick(mc));
        assertTrue(mc.player.isSpectator());

        ReplayController.close();
        assertFalse(connection.isConnected());
    }

    @Test
    void speedIsKeptWithinRangeAndHooksAreOffWithoutReplay() throws Exception {
        ReplayController c = ReplayController.openForTest(recording("0", "100"), null, () -> 0L);
        c.setSpeed(20);
        assertEquals(8.0, c.getSpeed());
        c.setSpeed(-1);
        assertEquals(0.0, c.getSpeed());
        assertNull(c.view(), "a recording without looks data has no view");
        ReplayController.close();
        assertFalse(ReplayController.isActive());
        assertEquals(-1.0f, ReplayController.getStepPartialTick());
        assertNull(ReplayView.find(UUID.randomUUID(), true, 0));
    }

    @Test
    void openingAFileThatIsNoRecordingGivesAnError() {
        assertNotNull(ReplayController.openReplay(null, dir.resolve("missing.zip")));
        assertFalse(ReplayController.isOpen());
    }
}
