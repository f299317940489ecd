package com.prinolia.replay.control;

import com.prinolia.mixin.ReplayConnectionAccessor;
import com.prinolia.replay.archive.ReplayFiles;
import com.prinolia.replay.archive.ReplayIo;
import com.prinolia.replay.clock.ReplayController;
import com.prinolia.replay.recording.ReplayEvent;
import com.prinolia.replay.recording.ReplayMetadata;

import io.netty.channel.Channel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;

/**
 * The recorder the client ticks: starts a recording of the connection when the replay module asks
 * for one, taps the connection's pipeline, and saves the recording when the connection goes or the
 * module closes it.
 */
public final class StringTable {

    /** Name of the outbound tap in the pipeline. */
    static final String OUT_TAP = "prinolia_replay_out";
    private static final DateTimeFormatter NAMES = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");

    private static final List<BiConsumer<Path, Long>> LISTENERS = new CopyOnWriteArrayList<>();
    private static com.prinolia.combat.ReplaySession module;
    private static ReplaySession session;
    private static Channel channel;
    private static FreeSpaceMonitor space;
    private static Channel asked;
    private static int markers;
    private static String status;

    private StringTable() {}

    /** The replay module whose settings decide when a join is recorded. */
    public static synchronized void useModule(com.prinolia.combat.ReplaySession replayModule) {
        module = replayModule;
    }

    /** Told the file and its size each time a recording is saved. */
    public static void addListener(BiConsumer<Path, Long> listener) {
        LISTENERS.add(listener);
    }

    /** Starts a recording on a new connection when the module asks for one; saves it when the connection is gone. */
    public static synchronized void tick(Minecraft mc) {
        ClientPacketListener listener = mc.getConnection();
        Connection connection = listener == null ? null : listener.getConnection();
        Channel current = connection == null ? null : ((ReplayConnectionAccessor) connection).prinolia$channel();
        // A recording ends with its connection or when another one has taken its place; while the
        // server reconfigures, the game drops its player and the recording goes on.
        if (session != null && (!channel.isOpen() || (current != null && current != channel))) stop();
        if (session != null && space.checkLowSpace()) {
            stop();
            status = "Disk almost full: " + status;
        }
        // A replay plays into the game through a connection of its own: no join to record.
        if (session != null || current == null || !current.isOpen() || mc.level == null || ReplayController.isOpen()) return;
        if (EntityDataAccess.protocolInfo(current.pipeline()) == null) return;
        // The module is asked once a connection: a request made while playing is for the next join.
        if (current == asked) return;
        asked = current;
        if (module == null || !module.takeRecordRequest()) return;
        start(mc, current);
    }

    private static void start(Minecraft mc, Channel target) {
        ReplayMetadata meta = new ReplayMetadata();
        meta.singleplayer = mc.isLocalServer();
        if (mc.getUser() != null) {
            meta.selfName = mc.getUser().getName();
            meta.selfId = String.valueOf(mc.getUser().getProfileId());
        }
        try {
            Path dir = ReplayIo.replayDir();
            Files.createDirectories(dir);
            FreeSpaceMonitor monitor = new FreeSpaceMonitor(() -> dir.toFile().getUsableSpace(), System::currentTimeMillis);
            String name = LocalDateTime.now().format(NAMES);
            Path file = dir.resolve(name + ReplayFiles.EXTENSION);
            // A part started in the same second as the one just saved gets its own name.
            for (int n = 2; Files.exists(file) || Files.exists(ReplaySession.streamOf(file)); n++) {
                file = dir.resolve(name + "_" + n + ReplayFiles.EXTENSION);
            }
            ReplaySession started = new ReplaySession(file, meta, System::currentTimeMillis, StringTable::saved);
            EntityDataAccess.install(target, new PacketReadHandler(started));
            if (target.pipeline().get(OUT_TAP) != null) target.pipeline().remove(OUT_TAP);
            target.pipeline().addLast(OUT_TAP, new OutboundPacketHandler(started));
            session = started;
            space = monitor;
            channel = target;
            markers = 0;
            status = "Recording " + file.getFileName();
        } catch (IOException e) {
            status = "Recording not started: " + e.getMessage();
        }
    }

    private static void saved(Path file, Long bytes) {
        for (BiConsumer<Path, Long> listener : LISTENERS) listener.accept(file, bytes);
    }

    /** Ends the recording and saves it; nothing happens when none runs. */
    public static synchronized void stop() {
        ReplaySession ending = session;
        if (ending == null) return;
        session = null;
        if (channel != null && channel.isOpen()) {
            if (channel.pipeline().get(EntityDataAccess.TAP) != null) channel.pipeline().remove(EntityDataAccess.TAP);
            if (channel.pipeline().get(OUT_TAP) != null) channel.pipeline().remove(OUT_TAP);
        }
        channel = null;
        try {
            ending.finish();
            status = "Saved " + ending.file().getFileName();
        } catch (IOException e) {
            status = "Recording not saved: " + e.getMessage();
        }
    }

    /** Saves the running recording and goes on recording the same connection into a new file. */
    public static synchronized void restart(Minecraft mc) {
        Channel target = channel;
        if (session == null) return;
        stop();
        if (target != null && target.isOpen() && mc.level != null) start(mc, target);
    }

    /** Whether a recording is being written (paused or not). */
    public static synchronized boolean isRecording() {
        return session != null;
    }

    /** Whether the recording is taking packets now, that is, running and not paused. */
    public static synchronized boolean isCapturing() {
        return session != null && session.isActive();
    }

    /** What the recorder last did, or null. */
    public static synchronized String getStatus() {
        return status;
    }

    /** Whether the current connection is being recorded. */
    public static boolean isInReplay() {
        return isRecording();
    }

    public static synchronized boolean isPaused() {
        return session != null && session.isPaused();
    }

    /** Pauses or resumes the recording; false when none runs. */
    public static synchronized boolean trySetPaused(boolean paused) {
        if (session == null) return false;
        if (paused == session.isPaused()) return true;
        try {
            session.addEvent(paused ? ReplayEvent.PAUSE : ReplayEvent.RESUME, null, null);
        } catch (IOException e) {
            session.reportError("pause not recorded: ", e);
            return false;
        }
        session.setPaused(paused);
        return true;
    }

    /** The index the next marker gets, or -1 when nothing is recorded. */
    public static synchronized int getMarkerIndex() {
        return session == null ? -1 : markers;
    }

    /** Recorded time so far, in ms. */
    public static synchronized long getTimeIndex() {
        return session == null ? 0 : session.elapsedMs();
    }

    /** Adds a marker at the recorded time; false when nothing is recorded or the index is no longer the next one. */
    public static synchronized boolean tryAddMarker(int index, String name) {
        if (session == null || index != markers) return false;
        try {
            session.addEvent(ReplayEvent.MARKER, name, null);
        } catch (IOException e) {
            session.reportError("marker not recorded: ", e);
            return false;
        }
        markers++;
        return true;
    }

    /** The file the recording is saved to, or null. */
    public static synchronized Path currentFile() {
        return session == null ? null : session.file();
    }

    public static synchronized long elapsedMs() {
        return getTimeIndex();
    }
}
