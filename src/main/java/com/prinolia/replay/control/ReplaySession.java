package com.prinolia.replay.control;

import com.prinolia.mixin.ReplayInteractPacketAccessor;
import com.prinolia.replay.recording.RecordingWriter;
import com.prinolia.replay.recording.ReplayEvent;
import com.prinolia.replay.recording.ReplayMetadata;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiConsumer;
import java.util.function.LongSupplier;

import net.minecraft.network.ProtocolInfo;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

/**
 * One recording of one connection: the netty taps hand it what passes, and it writes it to the
 * recording with the time since the start, less the time spent paused.
 */
final class ReplaySession {

    private final Path file;
    private final ReplayMetadata meta;
    private final RecordingWriter writer;
    private final LongSupplier clockMs;
    private final BiConsumer<Path, Long> onSaved;
    private final long startMs;
    private long pausedSince = -1;
    private long pausedMs;
    private boolean finished;

    /**
     * @param file    where the finished recording goes; the stream is written beside it until then
     * @param onSaved told the saved file and its size once the recording is finished
     */
    ReplaySession(Path file, ReplayMetadata meta, LongSupplier clockMs, BiConsumer<Path, Long> onSaved)
            throws IOException {
        this.file = file;
        this.meta = meta;
        this.clockMs = clockMs;
        this.onSaved = onSaved;
        this.writer = new RecordingWriter(streamOf(file));
        this.startMs = clockMs.getAsLong();
        this.meta.startTime = System.currentTimeMillis();
    }

    /** The stream a recording writes beside its file until it is finished. */
    static Path streamOf(Path file) {
        return file.resolveSibling(file.getFileName() + ".part");
    }

    Path file() {
        return file;
    }

    synchronized boolean isActive() {
        return !finished && pausedSince < 0;
    }

    synchronized boolean isPaused() {
        return pausedSince >= 0;
    }

    synchronized void setPaused(boolean paused) {
        if (finished || paused == isPaused()) return;
        long now = clockMs.getAsLong();
        if (paused) {
            pausedSince = now;
        } else {
            pausedMs += now - pausedSince;
            pausedSince = -1;
        }
    }

    /** Recorded time: from the start, without the pauses. */
    synchronized int elapsedMs() {
        long now = pausedSince >= 0 ? pausedSince : clockMs.getAsLong();
        return (int) Math.max(0, now - startMs - pausedMs);
    }

    /** Records a whole inbound packet; the buffer is only read, never consumed. */
    synchronized void handleInbound(ProtocolInfo<?> protocol, ByteBuf buf) throws IOException {
        if (!isActive()) return;
        byte[] data = new byte[buf.readableBytes()];
        buf.getBytes(buf.readerIndex(), data);
        writer.write(protocol.id(), elapsedMs(), data, 0, data.length);
    }

    /** The player's attacks on entities become events of the recording. */
    synchronized void handleOutbound(Packet<?> packet) throws IOException {
        if (!isActive() || !(packet instanceof ServerboundInteractPacket interact)) return;
        boolean[] attack = {false};
        interact.dispatch(new ServerboundInteractPacket.Handler() {
            @Override public void onInteraction(InteractionHand hand) {}

            @Override public void onInteraction(InteractionHand hand, Vec3 location) {}

            @Override public void onAttack() {
                attack[0] = true;
            }
        });
        if (!attack[0]) return;
        int entity = ((ReplayInteractPacketAccessor) (Object) packet).prinolia$entityId();
        addEvent(ReplayEvent.ATTACK, null, entity);
    }

    synchronized void addEvent(String type, String value, Integer entity) throws IOException {
        if (finished) return;
        writer.addEvent(new ReplayEvent(elapsedMs(), type, value, entity));
    }

    void reportError(String context, Throwable error) {
        System.err.println(context + error);
    }

    void channelClosed(Channel channel) {
        try {
            finish();
        } catch (IOException e) {
            reportError("recording not saved: ", e);
        }
    }

    /** Ends the recording and writes it to its file; later calls do nothing. */
    synchronized void finish() throws IOException {
        if (finished) return;
        setPaused(false);
        meta.durationMs = elapsedMs();
        meta.packets = writer.recordCount();
        finished = true;
        writer.finish(meta, file);
        onSaved.accept(file, Files.size(file));
    }
}
