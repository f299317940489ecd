package com.prinolia.replay.recording;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Reads a recording written by {@link RecordingWriter}: the stream inside a finished recording's
 * zip, or the raw stream a recording leaves while it is written.
 */
public final class RecordingReader {

    /** Largest record or JSON frame accepted; anything larger is taken as a torn stream. */
    private static final int MAX_FRAME = 1 << 26;

    private RecordingReader() {}

    /** Receives what a recording holds, in order. */
    public interface PacketListener {
        /** A record read before any protocol state was named. */
        void onPacket(PacketRecord packet) throws IOException;

        void onPacket(ReplaySegment segment, PacketRecord packet) throws IOException;

        default void onEvent(ReplayEvent event) throws IOException {}
    }

    public static class ReadResult {
        /** The stream ended inside a frame. */
        public boolean truncated;
    }

    /** What a scan of the stream found. */
    public static final class ReplayResult extends ReadResult {
        /** The metadata that closes the stream; null when the recording was never finished. */
        public ReplayMetadata meta;
        /** The first metadata in the stream. */
        public ReplayMetadata startMeta;
        public long lastTimeMs;
        public final List<ReplaySegment> segments = new ArrayList<>();
    }

    /** Hands every record and event of the recording to the listener. */
    public static ReadResult read(Path file, PacketListener listener) throws IOException {
        return scan(file, listener);
    }

    /** Reads the recording's stream, rebuilding its segments and picking up its metadata. */
    public static ReplayResult scan(Path file, PacketListener listener) throws IOException {
        ZipFile zip;
        try {
            zip = new ZipFile(file.toFile());
        } catch (ZipException notZip) {
            try (InputStream in = Files.newInputStream(file)) {
                return parse(in, listener);
            }
        }
        try (zip) {
            ZipEntry entry = zip.getEntry(RecordingWriter.STREAM_ENTRY);
            if (entry == null) throw new IOException("no recording stream in " + file);
            try (InputStream in = zip.getInputStream(entry)) {
                return parse(in, listener);
            }
        }
    }

    private static ReplayResult parse(InputStream stream, PacketListener listener) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(stream));
        ReplayResult result = new ReplayResult();
        ReplaySegment segment = null;
        ReplayMetadata lastMeta = null;
        try {
            int kind;
            while ((kind = in.read()) >= 0) {
                if (kind == RecordingWriter.FRAME_STATE) {
                    String state = in.readUTF();
                    segment = new ReplaySegment(result.segments.size(), (int) result.lastTimeMs, state);
                    result.segments.add(segment);
                    lastMeta = null;
                } else if (kind == RecordingWriter.FRAME_PACKET) {
                    int timeMs = in.readInt();
                    byte[] data = new byte[length(in)];
                    in.readFully(data);
                    PacketRecord record = new PacketRecord(timeMs, data);
                    result.lastTimeMs = Math.max(result.lastTimeMs, timeMs);
                    lastMeta = null;
                    if (segment == null) {
                        listener.onPacket(record);
                        continue;
                    }
                    if (segment.records == 0) segment.startMs = segment.endMs = timeMs;
                    segment.endMs = Math.max(segment.endMs, timeMs);
                    segment.bytes += data.length;
                    segment.records++;
                    listener.onPacket(segment, record);
                } else if (kind == RecordingWriter.FRAME_EVENT) {
                    listener.onEvent(RecordingWriter.GSON.fromJson(json(in), ReplayEvent.class));
                } else if (kind == RecordingWriter.FRAME_META) {
                    lastMeta = RecordingWriter.GSON.fromJson(json(in), ReplayMetadata.class);
                    if (result.startMeta == null) result.startMeta = lastMeta;
                } else {
                    result.truncated = true;
                    break;
                }
            }
        } catch (EOFException | TornFrame e) {
            result.truncated = true;
        }
        // only metadata that nothing followed closes the stream
        result.meta = result.truncated ? null : lastMeta;
        return result;
    }

    private static int length(DataInputStream in) throws IOException {
        int len = in.readInt();
        if (len < 0 || len > MAX_FRAME) throw new TornFrame();
        return len;
    }

    private static String json(DataInputStream in) throws IOException {
        byte[] bytes = new byte[length(in)];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static final class TornFrame extends IOException {
    }
}
