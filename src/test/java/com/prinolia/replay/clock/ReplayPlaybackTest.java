package com.prinolia.replay.clock;

import static org.junit.jupiter.api.Assertions.*;

import com.prinolia.replay.recording.RecordingWriter;
import com.prinolia.replay.recording.ReplayMetadata;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReplayPlaybackTest {

    @TempDir Path dir;

    @AfterEach
    void closeReplay() {
        ReplayController.close();
    }

    private ReplayData recording(int... times) throws Exception {
        Path raw = dir.resolve("r.raw"), done = dir.resolve("r.zip");
        try (RecordingWriter writer = new RecordingWriter(raw)) {
            for (int t : times) writer.write("play", t, new byte[] {(byte) (t / 100)}, 0, 1);
            ReplayMetadata meta = new ReplayMetadata();
            meta.durationMs = times[times.length - 1];
            writer.finish(meta, done);
        }
        return ReplayData.load(done);
    }

    private static List<Integer> tap(ReplayController c) {
        List<Integer> got = new ArrayList<>();
        c.channel().pipeline().addLast(new ChannelInboundHandlerAdapter() {
            @Override public void channelRead(ChannelHandlerContext ctx, Object msg) {
                ByteBuf b = (ByteBuf) msg;
                got.add((int) b.getByte(0));
                b.release();
            }
        });
        return got;
    }

    @Test
    void playsRecordsAsTheirTimeComesPausesAndSeeksBack() throws Exception {
        AtomicLong nanos = new AtomicLong();
        ReplayController c = ReplayController.openForTest(recording(0, 500, 1000, 2000), nanos::get);
        List<Integer> got = tap(c);
        ReplayController.tick(null);
        assertEquals(List.of(0), got);
        nanos.addAndGet(600_000_000L);
        ReplayController.tick(null);
        assertEquals(List.of(0, 5), got);
        assertTrue(ReplayController.isPlaying());

        c.setPaused(true);
        nanos.addAndGet(5_000_000_000L);
        ReplayController.tick(null);
        assertEquals(600.0, c.timeMs(), 1e-6);
        assertTrue(ReplayController.isTickSuppressed());
        assertTrue(ReplayController.isPlaying(), "a paused replay is still no live game");
        assertEquals(0.0f, ReplayController.getStepPartialTick());

        // going back plays the records from the start again; meanwhile a loading screen is covered
        Screen seeking = new LevelLoadingScreen();
        ReplayController.setScreenFactories(LevelLoadingScreen::new, () -> seeking);
        c.seek(0);
        assertSame(seeking, ReplayController.resolveScreen(new LevelLoadingScreen()));
        Screen other = new PauseScreen(true);
        assertSame(other, ReplayController.resolveScreen(other), "only loading screens are covered");
        ReplayController.setScreenFactories(null, null);
        ReplayController.tick(null);
        assertEquals(List.of(0, 5, 0), got);

        // at double speed 1 s of real time is 2 s of replay; the end holds the replay
        c.setPaused(false);
        c.setSpeed(2.0);
        nanos.addAndGet(1_000_000_000L);
        ReplayController.tick(null);
        assertEquals(List.of(0, 5, 0, 5, 10, 20), got);
        assertTrue(c.playback().isStopped());
        assertTrue(c.isPaused());
    }

    @Test
    void speedIsKeptWithinRangeAndHooksAreOffWithoutReplay() throws Exception {
        ReplayController c = ReplayController.openForTest(recording(0, 100), () -> 0L);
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
