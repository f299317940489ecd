package com.prinolia.replay.clock;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

import com.prinolia.pose.Animator;
import com.prinolia.replay.export.ReplayExporter;
import com.prinolia.replay.recording.ReplayMetadata;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;

/**
 * Plays one opened recording: keeps the replay time (paused, sped up, sought), hands every record
 * whose time has come to the replay connection's pipeline, and answers the game hooks while a
 * replay is open.
 */
public final class ReplayController {

    private static ReplayController current;
    private static Supplier<Screen> viewerScreens;
    private static Supplier<Screen> seekScreens;

    /** The playback position over the records. */
    public final class Playback {
        private int next;

        /** Whether every record has been handed on and the time reached the end. */
        public boolean isStopped() {
            return next >= replay.records().size() && timeMs >= replay.durationMs();
        }

        private void deliverUpTo(double ms) {
            List<ReplayData.Entry> records = replay.records();
            while (next < records.size() && records.get(next).packet().timeMs <= ms) {
                channel.pipeline().fireChannelRead(Unpooled.wrappedBuffer(records.get(next++).packet().data));
            }
        }
    }

    private final ReplayData replay;
    private final LongSupplier nanos;
    private final EmbeddedChannel channel = new EmbeddedChannel();
    private final Playback playback = new Playback();
    private final ReplayView view;
    private double timeMs;
    private double speed = 1.0;
    private boolean paused;
    private long lastNanos = -1;
    private Screen seekScreen;
    private boolean seeking;

    ReplayController(ReplayData replay, LongSupplier nanos) {
        this.replay = replay;
        this.nanos = nanos;
        this.view = ReplayView.create(replay, () -> (long) timeMs, () -> timeMs);
    }

    // === opening and closing ===

    public static void setScreenFactories(Supplier<Screen> viewer, Supplier<Screen> seek) {
        viewerScreens = viewer;
        seekScreens = seek;
    }

    /** Opens the recording in place of any replay open now; an error message, or null. */
    public static String openReplay(Minecraft mc, Path file) {
        ReplayData data;
        try {
            data = ReplayData.load(file);
        } catch (IOException e) {
            return "Replay could not be read: " + e.getMessage();
        }
        if (data.records().isEmpty()) return "Replay holds no packets";
        close();
        open(new ReplayController(data, System::nanoTime));
        return null;
    }

    /** The replay becomes the current one, and its recorded emotes the players' pose source. */
    private static void open(ReplayController c) {
        current = c;
        Animator.setSource(c.view == null ? null : c.view.emotes);
    }

    /** Closes the open replay, if any. */
    public static void close() {
        ReplayController c = current;
        if (c == null) return;
        current = null;
        Animator.setSource(null);
        ReplayExporter.cancel();
        c.channel.close();
    }

    public static ReplayController current() {
        return current;
    }

    public static boolean isOpen() {
        return current != null;
    }

    /** Advances the open replay by the real time gone since the last tick. */
    public static void tick(Minecraft mc) {
        ReplayController c = current;
        if (c != null) c.update();
    }

    void update() {
        long now = nanos.getAsLong();
        if (lastNanos >= 0 && !paused) {
            timeMs = Math.min(replay.durationMs(), timeMs + (now - lastNanos) / 1_000_000.0 * speed);
        }
        lastNanos = now;
        playback.deliverUpTo(timeMs);
        if (seeking) {
            seeking = false;
            seekScreen = null;
        }
        // At the end the replay holds still.
        if (playback.isStopped()) paused = true;
    }

    // === controls ===

    /** Jumps to the time; going back replays the records from the start to rebuild the world. */
    public void seek(long ms) {
        double target = Math.max(0, Math.min(replay.durationMs(), ms));
        if (target < timeMs) playback.next = 0;
        timeMs = target;
        seeking = true;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Playback speed, kept within 0 to 8 times. */
    public void setSpeed(double speed) {
        this.speed = Math.max(0.0, Math.min(8.0, speed));
    }

    public double getSpeed() {
        return speed;
    }

    public double timeMs() {
        return timeMs;
    }

    // === what the replay holds ===

    public ReplayData getReplay() {
        return replay;
    }

    public Path replayFile() {
        return replay.file();
    }

    public ReplayMetadata metadata() {
        return replay.header();
    }

    /** The recorded looks at the current time; null when the recording holds none. */
    public ReplayView view() {
        return view;
    }

    public Playback playback() {
        return playback;
    }

    /** The replay connection: records are read into its pipeline. */
    public EmbeddedChannel channel() {
        return channel;
    }

    public void showScreen(Screen screen) {
        Minecraft.getInstance().setScreen(screen);
    }

    // === game hooks ===

    public static boolean isActive() {
        return current != null;
    }

    /** A replay is open, paused or not: the game is not live (the tick listeners' meaning). */
    public static boolean isPlaying() {
        return isActive();
    }

    /** While a replay is open, queued game tasks survive a drop so the replay's work is not lost. */
    public static boolean shouldKeepTasks(Object loop) {
        return current != null && loop == Minecraft.getInstance();
    }

    /** Whether the viewer takes the pause menu's place; shows it when no screen is open. */
    public static boolean isViewerActive(Minecraft mc) {
        ReplayController c = current;
        if (c == null || viewerScreens == null) return false;
        if (mc.screen == null) c.showScreen(viewerScreens.get());
        return true;
    }

    /** While seeking, the seek screen stays up and other screens are not shown. */
    public static boolean keepsScreen(Screen screen) {
        ReplayController c = current;
        return c != null && c.seeking && c.seekScreen != null && screen != c.seekScreen;
    }

    /** While seeking, a loading screen the rebuilt world asks for is shown as the seek screen instead. */
    public static Screen resolveScreen(Screen screen) {
        ReplayController c = current;
        if (c == null || !c.seeking || seekScreens == null || !loading(screen)) return screen;
        if (c.seekScreen == null) c.seekScreen = seekScreens.get();
        return c.seekScreen;
    }

    private static boolean loading(Screen screen) {
        return screen instanceof LevelLoadingScreen || screen instanceof ProgressScreen || screen instanceof GenericMessageScreen;
    }

    /** The partial tick held while paused (0), or -1 when the game's own is used. */
    public static float getStepPartialTick() {
        ReplayController c = current;
        return c != null && c.paused ? 0.0f : -1.0f;
    }

    /** Entities stand still while the replay is paused. */
    public static boolean isTickSuppressed() {
        ReplayController c = current;
        return c != null && c.paused;
    }

    /** Resource reloads run without the loading overlay while a replay is open. */
    public static boolean isQuiet() {
        return current != null;
    }

    static ReplayController openForTest(ReplayData data, LongSupplier nanos) {
        close();
        open(new ReplayController(data, nanos));
        return current;
    }
}
