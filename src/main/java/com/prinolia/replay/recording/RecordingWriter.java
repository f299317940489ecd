package com.prinolia.replay.recording;

import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a recording. Records go straight to a raw stream on disk, so a recording cut off by a
 * crash can still be scanned; {@link #finish} packs the stream with its metadata, segment index and
 * events into the recording's zip.
 */
public final class RecordingWriter implements AutoCloseable {

    public static final Gson GSON = new Gson();

    /** zip entries of a finished recording */
    static final String META_ENTRY = "metadata.json";
    static final String INDEX_ENTRY = "index.json";
    static final String STREAM_ENTRY = "recording.bin";
    static final String EVENTS_ENTRY = "events.jsonl";

    /** frame kinds of the raw stream */
    static final int FRAME_STATE = 1;
    static final int FRAME_PACKET = 2;
    static final int FRAME_EVENT = 3;
    static final int FRAME_META = 4;

    private final Path raw;
    private final DataOutputStream out;
    private final List<ReplaySegment> segments = new ArrayList<>();
    private final List<ReplayEvent> events = new ArrayList<>();
    private ReplaySegment segment;
    private int lastTimeMs;
    private long records;
    private boolean closed;

    public RecordingWriter(Path raw) throws IOException {
        Path parent = raw.toAbsolutePath().getParent();
        if (parent != null) Files.createDirectories(parent);
        this.raw = raw;
        this.out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(raw)));
    }

    /** Appends one record in the given protocol state; a change of state starts a new segment. */
    public void write(String state, int timeMs, byte[] data, int off, int len) throws IOException {
        if (segment == null || !segment.state.equals(state)) {
            segment = new ReplaySegment(segments.size(), timeMs, state);
            segments.add(segment);
            out.writeByte(FRAME_STATE);
            out.writeUTF(state);
        }
        out.writeByte(FRAME_PACKET);
        PacketRecord.write(out, timeMs, data, off, len);
        segment.endMs = Math.max(segment.endMs, timeMs);
        segment.bytes += len;
        segment.records++;
        lastTimeMs = Math.max(lastTimeMs, timeMs);
        records++;
    }

    public void addEvent(ReplayEvent event) throws IOException {
        events.add(event);
        writeJson(FRAME_EVENT, GSON.toJson(event));
    }

    public long lastTimeMs() {
        return lastTimeMs;
    }

    public long recordCount() {
        return records;
    }

    /**
     * Ends the stream with the final metadata and writes the finished recording to {@code target};
     * the raw stream is removed once the recording is in place.
     */
    public void finish(ReplayMetadata meta, Path target) throws IOException {
        writeJson(FRAME_META, GSON.toJson(meta));
        close();
        Path parent = target.toAbsolutePath().getParent();
        if (parent != null) Files.createDirectories(parent);
        Path tmp = target.resolveSibling(target.getFileName() + ".tmp");
        try (OutputStream file = new BufferedOutputStream(Files.newOutputStream(tmp));
             ZipOutputStream zip = new ZipOutputStream(file)) {
            zip.putNextEntry(new ZipEntry(META_ENTRY));
            zip.write(GSON.toJson(meta).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            Map<String, List<ReplaySegment>> index = new LinkedHashMap<>();
            index.put("segments", segments);
            zip.putNextEntry(new ZipEntry(INDEX_ENTRY));
            zip.write(GSON.toJson(index).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(STREAM_ENTRY));
            Files.copy(raw, zip);
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(EVENTS_ENTRY));
            for (ReplayEvent event : events) {
                zip.write((GSON.toJson(event) + "\n").getBytes(StandardCharsets.UTF_8));
            }
            zip.closeEntry();
        } catch (IOException | RuntimeException e) {
            Files.deleteIfExists(tmp);
            throw e;
        }
        Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING);
        Files.deleteIfExists(raw);
    }

    private void writeJson(int kind, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        out.writeByte(kind);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    /** Closes the raw stream; without {@link #finish} it stays on disk as an unfinished recording. */
    @Override
    public void close() throws IOException {
        if (closed) return;
        closed = true;
        out.close();
    }
}
