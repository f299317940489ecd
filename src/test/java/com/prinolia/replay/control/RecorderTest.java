package com.prinolia.replay.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.prinolia.atlas.LockKeys;
import com.prinolia.combat.ReplaySession;
import com.prinolia.replay.clock.ReplayController;
import com.prinolia.replay.recording.RecordingWriter;
import com.prinolia.replay.recording.ReplayMetadata;

import io.netty.channel.embedded.EmbeddedChannel;

import java.nio.file.Path;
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

class RecorderTest {
    @TempDir
    Path dir;

    private Minecraft join(EmbeddedChannel channel) {
        Minecraft mc = new Minecraft(new User("Steve", UUID.randomUUID(), "token"), null);
        mc.gameDirectory = dir.toFile();
        ClientPacketListener listener = new ClientPacketListener(mc, new Connection(channel));
        mc.level = new ClientLevel(listener);
        mc.player = new LocalPlayer(mc.level, listener, new GameProfile(UUID.randomUUID(), "Steve"));
        return mc;
    }

    @AfterEach
    void clear() {
        StringTable.stop();
        StringTable.useModule(null);
        ReplayController.close();
        LockKeys.clear();
    }

    @Test
    void onlyAnUnlockedModuleRecordsAndTheNextJoinRequestIsUsedOnce() {
        ReplaySession module = new ReplaySession();
        module.setTransient(true);
        LockKeys.lock(module.getId());
        assertFalse(module.takeRecordRequest());
        LockKeys.unlock(module.getId());
        assertTrue(module.takeRecordRequest());
        assertFalse(module.takeRecordRequest());
        module.setPersistent(true);
        assertTrue(module.takeRecordRequest());
        assertTrue(module.takeRecordRequest());

        EmbeddedChannel noDecoder = new EmbeddedChannel();
        Minecraft mc = join(noDecoder);
        noDecoder.pipeline().remove(PacketDecoder.class);
        StringTable.tick(mc);
        assertFalse(StringTable.isRecording());
        assertNull(StringTable.currentFile());
        assertEquals(-1, StringTable.getMarkerIndex());
    }

    @Test
    void aReplayPlayingIntoTheGameIsNoJoinToRecord() throws Exception {
        Path file = dir.resolve("r.zip");
        try (RecordingWriter writer = new RecordingWriter(dir.resolve("r.raw"))) {
            writer.write("play", 0, new byte[] {1}, 0, 1);
            writer.finish(new ReplayMetadata(), file);
        }
        Minecraft mc = join(new EmbeddedChannel());
        ReplaySession module = new ReplaySession();
        module.setPersistent(true);
        StringTable.useModule(module);
        assertNull(ReplayController.openReplay(mc, file));
        // the replay's records made the game's player on the replay's connection
        ClientPacketListener replay = (ClientPacketListener) ReplayController.current().channel().pipeline()
                .get(Connection.class).getPacketListener();
        mc.level = new ClientLevel(replay);
        mc.player = new LocalPlayer(mc.level, replay, new GameProfile(UUID.randomUUID(), "Steve"));
        StringTable.tick(mc);
        assertFalse(StringTable.isRecording());
    }
}
