package com.prinolia.replay.clock;

import com.google.gson.reflect.TypeToken;
import com.prinolia.replay.recording.PacketRecord;
import com.prinolia.replay.recording.RecordingReader;
import com.prinolia.replay.recording.RecordingWriter;
import com.prinolia.replay.recording.ReplayMetadata;
import com.prinolia.replay.recording.ReplaySegment;
import com.prinolia.replay.recording.timeline.TimelineFrame;
import com.prinolia.replay.recording.timeline.TrackEntry;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/** A recording opened for playback: its metadata, its records in order, and its looks keyframes in time order. */
public final class ReplayData {

    /** The zip entry holding the looks keyframes, present when {@code leafLooks >= 1}. */
    public static final String LOOKS_ENTRY = "looks.json";

    /** One looks keyframe: the frame in force from {@code timeMs} on and the looks segments it brings. */
    public static final class Keyframe {
        public int timeMs;
        public List<TimelineFrame.Entry> entries = new ArrayList<>();
        public String nick;
        public List<TrackEntry> tracks = new ArrayList<>();
        public Map<Integer, String> segments = new HashMap<>();
        private transient TimelineFrame frame;

        public TimelineFrame frame() {
            if (frame == null) frame = new TimelineFrame(entries, nick, tracks);
            return frame;
        }

        public byte[] segment(int index) {
            String s = segments == null ? null : segments.get(index);
            return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
        }
    }

    /** A record and the protocol state it was read in. */
    public record Entry(String state, PacketRecord packet) {}

    private final Path file;
    private final ReplayMetadata header;
    private final List<Entry> records;
    private final List<Keyframe> keyframes;
    private final long durationMs;

    ReplayData(Path file, ReplayMetadata header, List<Entry> records, List<Keyframe> keyframes, long durationMs) {
        this.file = file;
        this.header = header;
        this.records = records;
        this.keyframes = keyframes;
        this.durationMs = durationMs;
    }

    /** Reads the whole recording; an unfinished one is played with its first metadata. */
    public static ReplayData load(Path file) throws IOException {
        List<Entry> records = new ArrayList<>();
        RecordingReader.ReplayResult result = RecordingReader.scan(file, new RecordingReader.PacketListener() {
            @Override public void onPacket(PacketRecord packet) { records.add(new Entry(null, packet)); }
            @Override public void onPacket(ReplaySegment segment, PacketRecord packet) { records.add(new Entry(segment.state, packet)); }
        });
        ReplayMetadata meta = result.meta != null ? result.meta : result.startMeta;
        if (meta == null) meta = new ReplayMetadata();
        List<Keyframe> keyframes = meta.leafLooks >= 1 ? readKeyframes(file) : List.of();
        long duration = Math.max(meta.durationMs, result.lastTimeMs);
        return new ReplayData(file, meta, records, keyframes, duration);
    }

    private static List<Keyframe> readKeyframes(Path file) throws IOException {
        try (ZipFile zip = new ZipFile(file.toFile())) {
            ZipEntry entry = zip.getEntry(LOOKS_ENTRY);
            if (entry == null) return List.of();
            try (Reader in = new InputStreamReader(zip.getInputStream(entry), StandardCharsets.UTF_8)) {
                List<Keyframe> list = RecordingWriter.GSON.fromJson(in, new TypeToken<List<Keyframe>>() {}.getType());
                if (list == null) return List.of();
                list.sort(new TimeComparator());
                return list;
            }
        } catch (ZipException notZip) {
            return List.of();
        }
    }

    public Path file() { return file; }

    public ReplayMetadata header() { return header; }

    public List<Entry> records() { return records; }

    public List<Keyframe> keyframes() { return keyframes; }

    public long durationMs() { return durationMs; }
}
