package com.prinolia.replay.clock;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

import com.prinolia.mixin.ReplayCameraInfoAccessor;
import com.prinolia.pose.Animator;
import com.prinolia.replay.export.ReplayExporter;
import com.prinolia.replay.recording.ReplayMetadata;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.ProtocolInfo;

/**
 * Plays one opened recording: keeps the replay time in game ticks (paused, sped up, sought), hands
 * the records of each tick that has passed to the game's side of a client connection, and answers
 * the game hooks while a replay is open.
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
            return next >= replay.records().size() && clock().hasReached(replay.durationMs());
        }

        /** Hands on every record of the ticks the clock has passed. */
        private void deliverDue() {
            List<ReplayData.Entry> records = replay.records();
            while (next < records.size() && clock().hasReached(records.get(next).packet().timeMs)) hand(records.get(next++));
        }

        /** The record goes through the game's decoder, read in the record's protocol state, to its listener. */
        void hand(ReplayData.Entry record) {
            if (record.state() != null && !record.state().equals(state)) setState(record.state());
            channel.pipeline().fireChannelRead(Unpooled.wrappedBuffer(record.packet().data));
        }
    }

    private final ReplayData replay;
    private final LongSupplier nanos;
    private final EmbeddedChannel channel = new EmbeddedChannel();
    private final Connection connection = new Connection();
    private final ClientPacketListener listener;
    private final Playback playback = new Playback();
    private final ReplayView view;
    /** The replay's position in game ticks; made when playback first asks for the time. */
    private TickClock clock;
    /** Replay time played past the clock's tick, not yet a whole tick. */
    private double pendingMs;
    private String state;
    private double speed = 1.0;
    private boolean paused;
    private long lastNanos = -1;
    private LocalPlayer cameraPlayer;
    private Screen seekScreen;
    private boolean seeking;

    /** Puts the game's client side of a connection on the replay's channel, reading the first record's state. */
    ReplayController(ReplayData replay, Minecraft mc, LongSupplier nanos) {
        this.replay = replay;
        this.nanos = nanos;
        this.view = ReplayView.create(replay, () -> (long) timeMs(), this::timeMs);
        this.listener = new ClientPacketListener(mc, connection);
        channel.pipeline().addLast("packet_handler", connection);
        channel.pipeline().fireChannelActive();
        String first = replay.records().isEmpty() ? null : replay.records().get(0).state();
        setState(first == null ? "play" : first);
    }

    private void setState(String state) {
        this.state = state;
        connection.setupInboundProtocol(ProtocolInfo.named(state), listener);
    }

    private TickClock clock() {
        if (clock == null) {
            clock = new TickClock();
            clock.seek(0);
        }
        return clock;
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
        open(new ReplayController(data, mc, System::nanoTime));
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
        if (c != null) c.update(mc);
    }

    /** Shows the replay's player as a spectator, then plays the whole ticks that have come, one by one. */
    void update(Minecraft mc) {
        showCamera(mc);
        long now = nanos.getAsLong();
        if (lastNanos >= 0 && !paused) pendingMs += (now - lastNanos) / 1_000_000.0 * speed;
        lastNanos = now;
        TickClock clock = clock();
        playback.deliverDue();
        while (pendingMs >= TickClock.TICK_MS && !playback.isStopped()) {
            pendingMs -= TickClock.TICK_MS;
            clock.advance();
            playback.deliverDue();
        }
        if (seeking) {
            seeking = false;
            seekScreen = null;
        }
        // At the end the replay holds still.
        if (playback.isStopped()) {
            paused = true;
            pendingMs = 0;
        }
    }

    /** The player the replay's records made (its connection is the replay's) is shown as a spectator. */
    private void showCamera(Minecraft mc) {
        LocalPlayer player = mc == null ? null : mc.player;
        if (player == null || player == cameraPlayer || player.connection != listener) return;
        ((ReplayCameraInfoAccessor) player).prinolia$setPlayerInfo(new SpectatorPlayerInfo(player.getGameProfile()));
        cameraPlayer = player;
    }

    // === controls ===

    /** Jumps to the time; going back replays the records from the start to rebuild the world. */
    public void seek(long ms) {
        long target = Math.max(0, Math.min(replay.durationMs(), ms));
        if (target < timeMs()) playback.next = 0;
        clock().seek(target);
        pendingMs = target - clock.getTick() * TickClock.TICK_MS;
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

    /** The replay time: the clock's tick and the part of the next one played, at most the replay's end. */
    public double timeMs() {
        return Math.min(replay.durationMs(), clock().getTick() * TickClock.TICK_MS + pendingMs);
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

    /** The partial tick held while paused (the replay time's part of its tick), or -1 when the game's own is used. */
    public static float getStepPartialTick() {
        ReplayController c = current;
        return c != null && c.paused ? TickClock.remainderSeconds((long) c.timeMs()) : -1.0f;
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

    static ReplayController openForTest(ReplayData data, Minecraft mc, LongSupplier nanos) {
        close();
        open(new ReplayController(data, mc, nanos));
        return current;
    }
}
