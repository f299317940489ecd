/*
 * Opens a recorded session file and exposes its metadata, playback segments and time-sorted marks
 * as one immutable snapshot. open first reads the file as a zip: it takes a metadata JSON entry,
 * an index JSON entry and every mark entry whose name matches a prefix and a suffix. When the zip
 * is unreadable or any needed piece is absent, RecordingReader.scan walks the raw stream, and its
 * summary supplies the metadata and segments instead. Mark lines are parsed one by one, filtered
 * through markLabel and kept in time order by BY_TIME, and withMark keeps that order in the copies
 * it makes. Every string and long constant comes from tables the static block fills, which decode
 * and decodeLong unmask into caches on first use.
 */
package com.prinolia.replay.archive2;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.prinolia.replay.recording.MetaUtils;
import com.prinolia.replay.recording.PacketRecord;
import com.prinolia.replay.recording.RecordingReader;
import com.prinolia.replay.recording.ReplayMetadata;
import com.prinolia.replay.recording.ReplaySegment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * A recording opened from disk: its metadata, segments and timeline marks.
 */
public final class ReplayData {

    /**
     * The seven constants below are resolved in the static block through decode, each from its own
     * slot of the string table.
     */
    private static final String SIDE_PREFIX;
    private static final String SIDE_SUFFIX;
    private static final String EVENT_MARKER;
    private static final String EVENT_TRANSFER;
    private static final String EVENT_STOP;
    private static final String STOP_LOCK;
    private static final String STOP_RESTRICT;
    /**
     * Masked string table indexed by slot; decode reads an entry only the first time that slot is
     * requested.
     */
    private static final String[] encodedStrings;
    /**
     * Cache parallel to encodedStrings; a null slot means that entry has not been unmasked yet.
     */
    private static final String[] decodedStrings;
    /**
     * Masked long table built from 8-byte groups in the static block; decodeLong XORs an entry
     * with the caller's key.
     */
    private static final long[] encodedLongs;
    /**
     * Boxed cache for decodeLong, so that null can mark a slot whose value has not been computed
     * yet.
     */
    private static final Long[] decodedLongs;

    static {
        // Filled in order by the chunk loop, with each unmasked chunk taking the next slot; 26 is
        // the most chunks both runs together can hold.
        String[] strings = new String[26];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first chunk of each run has a fixed length, 6 here and 4 in the second run; every
        // later chunk's length is stored in the character just before it.
        int chunkLength = 6;
        // Starts at -1 because the loop increments pos before each slice, which lands on 0 for the
        // first chunk and steps over the length character ahead of each later chunk.
        int pos = -1;
        // Run-wide key, combined with the per-position salt below before each character is XORed.
        int key = 5;
        boolean lastPart = false;
        // Two runs of length-prefixed chunks, each masked with its own key.
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int salt;
                // The salt repeats every 7 positions, so a character's effective mask is key ^
                // salt; with key 5, position 3 is masked with 5 ^ 25 = 28.
                switch (index % 7) {
                    case 0:
                        salt = 109;
                        break;
                    case 1:
                        salt = 105;
                        break;
                    case 2:
                        salt = 111;
                        break;
                    case 3:
                        salt = 25;
                        break;
                    case 4:
                        salt = 90;
                        break;
                    case 5:
                        salt = 6;
                        break;
                    default:
                        salt = 69;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            // Interned so that equal decoded strings share one instance.
            strings[count++] = new String(chars).intern();
            // Moves past the chunk. If data remains, the character there gives the next chunk's
            // length, and the pos++ at the top of the loop skips it. Example: after the first
            // 6-character chunk pos becomes 6, the length is read from index 6, and the next slice
            // starts at 7.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // Exits only after the second run is used up; when the first run ends, control falls
            // through to the switch below.
            if (lastPart) {
                break;
            }
            // Switches to the second run, with its own data, a first-chunk length of 4 and key 45,
            // and keeps filling the same strings array.
            data = "";
            dataLength = data.length();
            chunkLength = 4;
            pos = -1;
            key = 45;
            lastPart = true;
        }
        // Published only after both runs finish, so decode always sees the complete table.
        encodedStrings = strings;
        decodedStrings = new String[26];
        // These seven are unmasked eagerly, so a failure inside decode shows up as a class
        // initialization error rather than at first use.
        SIDE_PREFIX = decode(10441, 21825);
        SIDE_SUFFIX = decode(10445, -17946);
        STOP_RESTRICT = decode(10457, 27656);
        EVENT_STOP = decode(10436, -25041);
        STOP_LOCK = decode(10437, 28014);
        EVENT_MARKER = decode(10444, 19750);
        EVENT_TRANSFER = decode(10439, -2380);

        // This key is XORed into every assembled long; decodeLong then applies a second key that
        // each caller supplies.
        long longKey = 421859643458314619L;
        long[] longs = new long[2];
        int longCount = 0;
        String longData = "";
        int longDataLength = longData.length();
        // Offset into longData; each pass consumes exactly 8 characters and yields one long.
        int offset = 0;
        try {
            do {
                int start = offset;
                offset += 8;
                byte[] bytes = longData.substring(start, offset).getBytes("");
                // Bytes are combined big-endian, with the first byte in the top 8 bits; & 0xffL
                // stops negative bytes from sign-extending over the higher bits.
                longs[longCount++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ longKey;
            } while (offset < longDataLength);
        } catch (UnsupportedEncodingException e) {
            // A checked exception cannot escape a static block, so the encoding failure is
            // rethrown as the error that marks the class as failed to initialize.
            throw new ExceptionInInitializerError(e);
        }
        encodedLongs = longs;
        // Cache for decodeLong, sized like the long table.
        decodedLongs = new Long[2];
    }

    /**
     * One Gson instance is reused for every JSON read in this class, both in readJson and in
     * readMarks.
     */
    private static final Gson GSON = new Gson();

    /**
     * Path the snapshot was opened from; getBaseName derives its display name from it.
     */
    public final Path file;
    /**
     * Metadata after MetaUtils.normalize. It is never null: on the scan path a blank
     * ReplayMetadata is used when the scan reported none.
     */
    public final ReplayMetadata meta;
    /**
     * Read-only view. open and withMark always hand the constructor a freshly built list, so no
     * other reference can change it.
     */
    public final List<ReplaySegment> segments;
    /**
     * Read-only and sorted in ascending timeMs order.
     */
    public final List<Mark> marks;
    /**
     * File size in bytes, taken when open ran and before the zip was opened.
     */
    public final long fileBytes;
    /** True when the raw stream was scanned and carried no final metadata. */
    public final boolean unfinished;

    /**
     * Private, so instances come only from open and withMark; both pass newly built lists, which
     * these unmodifiable wrappers then own outright.
     */
    private ReplayData(Path file, ReplayMetadata meta, List<ReplaySegment> segments,
                       List<Mark> marks, long fileBytes, boolean unfinished) {
        this.file = file;
        this.meta = meta;
        this.segments = Collections.unmodifiableList(segments);
        this.marks = Collections.unmodifiableList(marks);
        this.fileBytes = fileBytes;
        this.unfinished = unfinished;
    }

    /** Copy with one mark appended (kept time-sorted). */
    public ReplayData withMark(int timeMs, String label) {
        // Works on a copy so this snapshot's marks stay unchanged; the result is a new snapshot
        // that shares file and meta.
        List<Mark> next = new ArrayList<Mark>(this.marks);
        // Negative times clamp to 0, as in readMarks. A null or empty label is replaced by a fixed
        // decoded default, and the mark type always comes from one fixed slot.
        next.add(new Mark(Math.max(0, timeMs), decode(10443, -483),
                label == null || label.isEmpty() ? decode(10461, 30694) : label));
        // Collections.sort is stable, so a new mark at the same time as existing ones lands after
        // them. Example: marks at 500 and 1000 plus a new one at 500 give 500 (old), 500 (new),
        // 1000.
        Collections.sort(next, BY_TIME);
        // The segment list is copied again because the constructor wraps whatever list it
        // receives.
        return new ReplayData(this.file, this.meta, new ArrayList<ReplaySegment>(this.segments),
                next, this.fileBytes, this.unfinished);
    }

    /** Open a recording, scanning the raw stream when the archive lacks its metadata or index. */
    public static ReplayData open(Path file) throws IOException {
        // Throws before the zip is touched if the file cannot be sized, for example when it does
        // not exist.
        long fileBytes = Files.size(file);
        ReplayMetadata meta = null;
        ReplayIndex index = null;
        List<Mark> marks = new ArrayList<Mark>();
        // Try-with-resources closes the zip even when a JSON entry fails to parse.
        try (ZipFile zip = new ZipFile(file.toFile())) {
            // Each read returns null when its entry is missing, which sends open down the scan
            // path below.
            meta = readJson(zip, decode(10458, -17291), ReplayMetadata.class);
            index = readJson(zip, decode(10433, -25474), ReplayIndex.class);
            // Marks are collected from the archive even when the scan path is taken later, and
            // both results keep them.
            readMarks(zip, marks);
        } catch (ZipException e) {
            // Not a readable zip: fall back to scanning the raw recording.
            meta = null;
        }
        // Normalized before the completeness check, so the check sees the normalized metadata.
        MetaUtils.normalize(meta);

        // One missing piece is enough to trigger a full raw scan: the metadata, the index entry or
        // the index's segments list. Metadata found in the archive is then replaced by what the
        // scan reports.
        if (meta == null || index == null || index.segments == null) {
            // Both listener callbacks are empty, so the scan runs only for the summary it returns
            // and does no per-packet work.
            RecordingReader.ReplayResult result = RecordingReader.scan(file, new RecordingReader.PacketListener() {
                @Override
                public void onPacket(PacketRecord p) {}

                @Override
                public void onPacket(ReplaySegment s, PacketRecord p) {}
            });
            // Both metadata objects from the scan are normalized, the final one first.
            MetaUtils.normalize(result.meta);
            MetaUtils.normalize(result.startMeta);
            // A scan without final metadata yields a blank ReplayMetadata, so callers never
            // receive a null meta.
            meta = result.meta != null ? result.meta : new ReplayMetadata();
            // A missing or non-positive duration falls back to the timestamp of the last scanned
            // packet. Example: durationMs 0 with lastTimeMs 95000 gives 95000.
            if (meta.durationMs <= 0L) meta.durationMs = result.lastTimeMs;
            // unfinished is true exactly when the scan found no final metadata, even though a
            // blank one was put in its place above.
            return new ReplayData(file, meta, new ArrayList<ReplaySegment>(result.segments),
                    marks, fileBytes, result.meta == null);
        }

        // Complete archive: segments come straight from the index, and the snapshot is never
        // marked unfinished.
        return new ReplayData(file, meta, new ArrayList<ReplaySegment>(index.segments), marks, fileBytes, false);
    }

    /**
     * Appends to the caller's list rather than returning a new one. open passes its own marks
     * list, so marks read before a later ZipException stay in it.
     */
    private static void readMarks(ZipFile zip, List<Mark> marks) throws IOException {
        // Every entry is checked, so marks spread across several matching entries are merged into
        // one list.
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String name = entry.getName();
            // Only entries whose names start with one decoded constant and end with another are
            // read as mark files.
            if (!(name.startsWith(decode(10456, -20115)) && name.endsWith(decode(10459, -18980)))) continue;
            // Each matching entry is read as UTF-8 text holding one JSON object per line.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    zip.getInputStream(entry), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Blank and whitespace-only lines are skipped before parsing.
                    if (line.trim().isEmpty()) continue;
                    MarkRecord record;
                    try {
                        record = GSON.fromJson(line, MarkRecord.class);
                    } catch (JsonParseException e) {
                        continue; // one torn/partial line must not drop the rest
                    }
                    // Gson returns null for a line holding the JSON literal null, so the record is
                    // checked before markLabel sees it.
                    String label = record == null ? null : markLabel(record);
                    if (label != null) {
                        // Negative stored times clamp to 0; a line without a t field leaves the
                        // int default of 0.
                        marks.add(new Mark(Math.max(0, record.t), record.type, label));
                    }
                }
            }
        }
        // Sorted once, after all entries are read. The sort is stable, so marks with equal times
        // keep their entry and line order.
        Collections.sort(marks, BY_TIME);
    }

    /** The label to show for a marker line, or null to skip it. */
    private static String markLabel(MarkRecord r) {
        // Three record types are recognized; a null type matches none of them, and the line is
        // dropped.
        if (decode(10463, 29886).equals(r.type)) {
            // The first type uses its own value as the label, or a fixed decoded default when the
            // value is null or empty.
            return r.value != null && !r.value.isEmpty() ? r.value : decode(10434, 8120);
        }
        // The second type ignores its value and always gets one fixed label.
        if (decode(10446, -25752).equals(r.type)) return decode(10450, 15607);
        // Any type other than the three returns null here, which makes readMarks drop the line.
        if (!decode(10442, 32167).equals(r.type)) return null;
        // The third type is kept only when its value equals one of two decoded constants, and then
        // gets a fixed label; any other value drops the line.
        return decode(10462, 11442).equals(r.value) || decode(10435, 30826).equals(r.value)
                ? decode(10432, 4036) : null;
    }

    private static <T> T readJson(ZipFile zip, String entryName, Class<T> type) throws IOException {
        // A missing entry yields null instead of an error, and open treats that as absent data.
        ZipEntry entry = zip.getEntry(entryName);
        if (entry == null) return null;
        // Both streams are closed by try-with-resources in reverse order, reader first.
        try (InputStream in = zip.getInputStream(entry); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, type);
        } catch (JsonParseException e) {
            // The parse failure is rethrown as an IOException naming the entry and the zip path,
            // with the cause kept. Because it is not a ZipException, open lets it propagate
            // instead of falling back to a scan.
            throw new IOException(decode(10440, -24276) + entryName + decode(10451, 8078) + zip.getName(), e);
        }
    }

    /**
     * Sorts in ascending timeMs order; Integer.compare avoids the overflow that subtracting two
     * large ints could cause.
     */
    private static final Comparator<Mark> BY_TIME = new Comparator<Mark>() {
        @Override
        public int compare(Mark a, Mark b) {
            return Integer.compare(a.timeMs, b.timeMs);
        }
    };

    /**
     * Immutable timeline mark. Its constructor is package-private, so code outside the package
     * gets marks only from a ReplayData.
     */
    public static final class Mark {
        public final int timeMs;
        public final String type;
        public final String label;

        Mark(int timeMs, String type, String label) {
            this.timeMs = timeMs;
            this.type = type;
            this.label = label;
        }
    }

    /** One JSON line of a mark entry in the archive. */
    private static final class MarkRecord {
        /**
         * Gson fills these fields by name from each mark line; absent fields keep their defaults,
         * 0 for t and null for the strings.
         */
        int t;
        String type;
        String value;
    }

    /**
     * Shape of the index JSON entry; a document without a segments field leaves the list null,
     * which open treats as a missing index.
     */
    private static final class ReplayIndex {
        List<ReplaySegment> segments;
    }

    /**
     * Takes the larger of the metadata duration and every segment's end, so the result covers all
     * segments even when the metadata reports less. Example: durationMs 3000 with segments ending
     * at 1200 and 4500 gives 4500.
     */
    public int getDurationMs() {
        long duration = meta.durationMs;
        for (ReplaySegment segment : segments) duration = Math.max(duration, segment.endMs);
        // Clamped to at least 1, so an empty recording never reports zero length, and to at most
        // the bound from decodeLong before narrowing to int.
        return (int) Math.max(1, Math.min(decodeLong(4057, 6264429599022019161L), duration));
    }

    public String getBaseName() {
        String name = file.getFileName().toString();
        // When the name ends with one decoded suffix, a tail as long as the constant from the
        // second decode call is removed; otherwise the full file name is returned.
        return name.endsWith(decode(10447, -31066))
                ? name.substring(0, name.length() - decode(10438, 24305).length()) : name;
    }

    public static Path findLatest(Path dir) throws IOException {
        // A missing path or a plain file returns null rather than throwing.
        if (!Files.isDirectory(dir)) return null;
        Path best = null;
        // Starting threshold from decodeLong; only files modified strictly later than it can be
        // chosen.
        long bestTime = decodeLong(12950, 2230131244176330519L);
        // The decoded string is a glob the directory stream applies, so only matching names are
        // considered; try-with-resources closes the stream.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, decode(10460, -29105))) {
            for (Path path : stream) {
                long time = Files.getLastModifiedTime(path).toMillis();
                // The strict comparison keeps the first path seen among equal timestamps.
                // Directory listing order is not defined, so which one wins a tie cannot be
                // predicted.
                if (time > bestTime) {
                    bestTime = time;
                    best = path;
                }
            }
        }
        // Null when nothing matched or nothing was newer than the starting threshold.
        return best;
    }

    /** Decrypts a packed string constant on first use and caches it. */
    private static String decode(int seed, int key) {
        // XORing the seed with a fixed constant selects the slot. Example: 10441 ^ 0x28cb (10443)
        // = 2, so decode(10441, ...) reads slot 2.
        int slot = (seed ^ 0x28cb) & 0xffff;
        if (decodedStrings[slot] == null) {
            // Works on a copy of the stored characters, so the table entry itself is left intact.
            char[] value = encodedStrings[slot].toCharArray();
            int mask;
            // The low byte of the first encoded character picks a mask from this table; the cases
            // cover 0 to 254, and the default handles 255.
            switch (value[0] & 0xff) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 209;
                    break;
                case 4:
                    mask = 150;
                    break;
                case 5:
                    mask = 84;
                    break;
                case 6:
                    mask = 64;
                    break;
                case 7:
                    mask = 51;
                    break;
                case 8:
                    mask = 97;
                    break;
                case 9:
                    mask = 13;
                    break;
                case 10:
                    mask = 136;
                    break;
                case 11:
                    mask = 65;
                    break;
                case 12:
                    mask = 207;
                    break;
                case 13:
                    mask = 48;
                    break;
                case 14:
                    mask = 216;
                    break;
                case 15:
                    mask = 212;
                    break;
                case 16:
                    mask = 167;
                    break;
                case 17:
                    mask = 158;
                    break;
                case 18:
                    mask = 247;
                    break;
                case 19:
                    mask = 151;
                    break;
                case 20:
                    mask = 193;
                    break;
                case 21:
                    mask = 132;
                    break;
                case 22:
                    mask = 12;
                    break;
                case 23:
                    mask = 236;
                    break;
                case 24:
                    mask = 52;
                    break;
                case 25:
                    mask = 242;
                    break;
                case 26:
                    mask = 8;
                    break;
                case 27:
                    mask = 5;
                    break;
                case 28:
                    mask = 54;
                    break;
                case 29:
                    mask = 16;
                    break;
                case 30:
                    mask = 179;
                    break;
                case 31:
                    mask = 55;
                    break;
                case 32:
                    mask = 149;
                    break;
                case 33:
                    mask = 34;
                    break;
                case 34:
                    mask = 240;
                    break;
                case 35:
                    mask = 252;
                    break;
                case 36:
                    mask = 80;
                    break;
                case 37:
                    mask = 6;
                    break;
                case 38:
                    mask = 131;
                    break;
                case 39:
                    mask = 10;
                    break;
                case 40:
                    mask = 47;
                    break;
                case 41:
                    mask = 56;
                    break;
                case 42:
                    mask = 189;
                    break;
                case 43:
                    mask = 178;
                    break;
                case 44:
                    mask = 251;
                    break;
                case 45:
                    mask = 31;
                    break;
                case 46:
                    mask = 243;
                    break;
                case 47:
                    mask = 89;
                    break;
                case 48:
                    mask = 184;
                    break;
                case 49:
                    mask = 134;
                    break;
                case 50:
                    mask = 238;
                    break;
                case 51:
                    mask = 114;
                    break;
                case 52:
                    mask = 250;
                    break;
                case 53:
                    mask = 160;
                    break;
                case 54:
                    mask = 103;
                    break;
                case 55:
                    mask = 63;
                    break;
                case 56:
                    mask = 22;
                    break;
                case 57:
                    mask = 163;
                    break;
                case 58:
                    mask = 137;
                    break;
                case 59:
                    mask = 70;
                    break;
                case 60:
                    mask = 126;
                    break;
                case 61:
                    mask = 194;
                    break;
                case 62:
                    mask = 195;
                    break;
                case 63:
                    mask = 101;
                    break;
                case 64:
                    mask = 171;
                    break;
                case 65:
                    mask = 235;
                    break;
                case 66:
                    mask = 199;
                    break;
                case 67:
                    mask = 141;
                    break;
                case 68:
                    mask = 33;
                    break;
                case 69:
                    mask = 143;
                    break;
                case 70:
                    mask = 104;
                    break;
                case 71:
                    mask = 30;
                    break;
                case 72:
                    mask = 19;
                    break;
                case 73:
                    mask = 62;
                    break;
                case 74:
                    mask = 90;
                    break;
                case 75:
                    mask = 61;
                    break;
                case 76:
                    mask = 165;
                    break;
                case 77:
                    mask = 112;
                    break;
                case 78:
                    mask = 122;
                    break;
                case 79:
                    mask = 69;
                    break;
                case 80:
                    mask = 68;
                    break;
                case 81:
                    mask = 129;
                    break;
                case 82:
                    mask = 223;
                    break;
                case 83:
                    mask = 95;
                    break;
                case 84:
                    mask = 105;
                    break;
                case 85:
                    mask = 23;
                    break;
                case 86:
                    mask = 128;
                    break;
                case 87:
                    mask = 125;
                    break;
                case 88:
                    mask = 190;
                    break;
                case 89:
                    mask = 91;
                    break;
                case 90:
                    mask = 108;
                    break;
                case 91:
                    mask = 67;
                    break;
                case 92:
                    mask = 36;
                    break;
                case 93:
                    mask = 79;
                    break;
                case 94:
                    mask = 121;
                    break;
                case 95:
                    mask = 170;
                    break;
                case 96:
                    mask = 2;
                    break;
                case 97:
                    mask = 109;
                    break;
                case 98:
                    mask = 28;
                    break;
                case 99:
                    mask = 218;
                    break;
                case 100:
                    mask = 177;
                    break;
                case 101:
                    mask = 87;
                    break;
                case 102:
                    mask = 230;
                    break;
                case 103:
                    mask = 157;
                    break;
                case 104:
                    mask = 127;
                    break;
                case 105:
                    mask = 147;
                    break;
                case 106:
                    mask = 210;
                    break;
                case 107:
                    mask = 0;
                    break;
                case 108:
                    mask = 75;
                    break;
                case 109:
                    mask = 183;
                    break;
                case 110:
                    mask = 159;
                    break;
                case 111:
                    mask = 76;
                    break;
                case 112:
                    mask = 168;
                    break;
                case 113:
                    mask = 59;
                    break;
                case 114:
                    mask = 38;
                    break;
                case 115:
                    mask = 226;
                    break;
                case 116:
                    mask = 196;
                    break;
                case 117:
                    mask = 172;
                    break;
                case 118:
                    mask = 3;
                    break;
                case 119:
                    mask = 82;
                    break;
                case 120:
                    mask = 185;
                    break;
                case 121:
                    mask = 18;
                    break;
                case 122:
                    mask = 83;
                    break;
                case 123:
                    mask = 86;
                    break;
                case 124:
                    mask = 27;
                    break;
                case 125:
                    mask = 164;
                    break;
                case 126:
                    mask = 74;
                    break;
                case 127:
                    mask = 198;
                    break;
                case 128:
                    mask = 244;
                    break;
                case 129:
                    mask = 94;
                    break;
                case 130:
                    mask = 234;
                    break;
                case 131:
                    mask = 107;
                    break;
                case 132:
                    mask = 120;
                    break;
                case 133:
                    mask = 232;
                    break;
                case 134:
                    mask = 138;
                    break;
                case 135:
                    mask = 245;
                    break;
                case 136:
                    mask = 98;
                    break;
                case 137:
                    mask = 88;
                    break;
                case 138:
                    mask = 35;
                    break;
                case 139:
                    mask = 214;
                    break;
                case 140:
                    mask = 166;
                    break;
                case 141:
                    mask = 78;
                    break;
                case 142:
                    mask = 20;
                    break;
                case 143:
                    mask = 229;
                    break;
                case 144:
                    mask = 220;
                    break;
                case 145:
                    mask = 204;
                    break;
                case 146:
                    mask = 152;
                    break;
                case 147:
                    mask = 99;
                    break;
                case 148:
                    mask = 135;
                    break;
                case 149:
                    mask = 133;
                    break;
                case 150:
                    mask = 203;
                    break;
                case 151:
                    mask = 182;
                    break;
                case 152:
                    mask = 154;
                    break;
                case 153:
                    mask = 213;
                    break;
                case 154:
                    mask = 139;
                    break;
                case 155:
                    mask = 175;
                    break;
                case 156:
                    mask = 96;
                    break;
                case 157:
                    mask = 7;
                    break;
                case 158:
                    mask = 26;
                    break;
                case 159:
                    mask = 227;
                    break;
                case 160:
                    mask = 186;
                    break;
                case 161:
                    mask = 219;
                    break;
                case 162:
                    mask = 180;
                    break;
                case 163:
                    mask = 222;
                    break;
                case 164:
                    mask = 15;
                    break;
                case 165:
                    mask = 148;
                    break;
                case 166:
                    mask = 100;
                    break;
                case 167:
                    mask = 231;
                    break;
                case 168:
                    mask = 17;
                    break;
                case 169:
                    mask = 85;
                    break;
                case 170:
                    mask = 116;
                    break;
                case 171:
                    mask = 25;
                    break;
                case 172:
                    mask = 71;
                    break;
                case 173:
                    mask = 155;
                    break;
                case 174:
                    mask = 146;
                    break;
                case 175:
                    mask = 9;
                    break;
                case 176:
                    mask = 58;
                    break;
                case 177:
                    mask = 176;
                    break;
                case 178:
                    mask = 248;
                    break;
                case 179:
                    mask = 221;
                    break;
                case 180:
                    mask = 156;
                    break;
                case 181:
                    mask = 44;
                    break;
                case 182:
                    mask = 208;
                    break;
                case 183:
                    mask = 32;
                    break;
                case 184:
                    mask = 111;
                    break;
                case 185:
                    mask = 77;
                    break;
                case 186:
                    mask = 4;
                    break;
                case 187:
                    mask = 40;
                    break;
                case 188:
                    mask = 14;
                    break;
                case 189:
                    mask = 57;
                    break;
                case 190:
                    mask = 192;
                    break;
                case 191:
                    mask = 123;
                    break;
                case 192:
                    mask = 233;
                    break;
                case 193:
                    mask = 174;
                    break;
                case 194:
                    mask = 110;
                    break;
                case 195:
                    mask = 29;
                    break;
                case 196:
                    mask = 46;
                    break;
                case 197:
                    mask = 241;
                    break;
                case 198:
                    mask = 41;
                    break;
                case 199:
                    mask = 72;
                    break;
                case 200:
                    mask = 92;
                    break;
                case 201:
                    mask = 206;
                    break;
                case 202:
                    mask = 118;
                    break;
                case 203:
                    mask = 173;
                    break;
                case 204:
                    mask = 66;
                    break;
                case 205:
                    mask = 142;
                    break;
                case 206:
                    mask = 43;
                    break;
                case 207:
                    mask = 197;
                    break;
                case 208:
                    mask = 73;
                    break;
                case 209:
                    mask = 39;
                    break;
                case 210:
                    mask = 202;
                    break;
                case 211:
                    mask = 205;
                    break;
                case 212:
                    mask = 93;
                    break;
                case 213:
                    mask = 53;
                    break;
                case 214:
                    mask = 237;
                    break;
                case 215:
                    mask = 246;
                    break;
                case 216:
                    mask = 249;
                    break;
                case 217:
                    mask = 239;
                    break;
                case 218:
                    mask = 49;
                    break;
                case 219:
                    mask = 117;
                    break;
                case 220:
                    mask = 37;
                    break;
                case 221:
                    mask = 254;
                    break;
                case 222:
                    mask = 11;
                    break;
                case 223:
                    mask = 228;
                    break;
                case 224:
                    mask = 50;
                    break;
                case 225:
                    mask = 153;
                    break;
                case 226:
                    mask = 169;
                    break;
                case 227:
                    mask = 45;
                    break;
                case 228:
                    mask = 253;
                    break;
                case 229:
                    mask = 211;
                    break;
                case 230:
                    mask = 224;
                    break;
                case 231:
                    mask = 144;
                    break;
                case 232:
                    mask = 130;
                    break;
                case 233:
                    mask = 140;
                    break;
                case 234:
                    mask = 201;
                    break;
                case 235:
                    mask = 21;
                    break;
                case 236:
                    mask = 191;
                    break;
                case 237:
                    mask = 115;
                    break;
                case 238:
                    mask = 188;
                    break;
                case 239:
                    mask = 60;
                    break;
                case 240:
                    mask = 161;
                    break;
                case 241:
                    mask = 1;
                    break;
                case 242:
                    mask = 215;
                    break;
                case 243:
                    mask = 113;
                    break;
                case 244:
                    mask = 200;
                    break;
                case 245:
                    mask = 145;
                    break;
                case 246:
                    mask = 81;
                    break;
                case 247:
                    mask = 217;
                    break;
                case 248:
                    mask = 106;
                    break;
                case 249:
                    mask = 162;
                    break;
                case 250:
                    mask = 255;
                    break;
                case 251:
                    mask = 225;
                    break;
                case 252:
                    mask = 102;
                    break;
                case 253:
                    mask = 181;
                    break;
                case 254:
                    mask = 124;
                    break;
                default:
                    mask = 187;
                    break;
            }

            // Subtracting the mask from the key's low byte, wrapped into 0..255, gives the
            // starting key for even positions. Example: key 21825 is 0x5541, so low starts from
            // 0x41 (65) and high from 0x55 (85) before the mask is taken off.
            int low = (key & 0xff) - mask;
            if (low < 0) {
                low += 256;
            }
            // The key's second byte gives the starting key for odd positions. & 0xffff first turns
            // a negative key such as -17946 into 47590 (0xB9E6), so high starts from 0xB9.
            int high = ((key & 0xffff) >>> 8) - mask;
            if (high < 0) {
                high += 256;
            }
            // Even and odd positions each keep their own running key. After every character, that
            // key is rotated right by 3 within 8 bits and mixed with the character just produced,
            // so each character can only be unmasked after every earlier one in its lane.
            for (int i = 0; i < value.length; i++) {
                if (i % 2 == 0) {
                    value[i] = (char) (value[i] ^ low);
                    low = ((low >>> 3 | low << 5) ^ value[i]) & 0xff;
                } else {
                    value[i] = (char) (value[i] ^ high);
                    high = ((high >>> 3 | high << 5) ^ value[i]) & 0xff;
                }
            }
            // Cached and interned, so later calls for this slot return the same instance; the key
            // matters only on the first call for a slot.
            decodedStrings[slot] = new String(value).intern();
        }
        // Later calls return the cached value whatever key they pass.
        return decodedStrings[slot];
    }

    /** Decrypts a packed long constant on first use and caches it. */
    private static long decodeLong(int seed, long key) {
        // The slot mixes the seed, the low 32 bits of the key and a constant, limited to 15 bits;
        // the same key then unmasks the table entry.
        int slot = (seed ^ (int) key ^ 0x7d80) & 0x7fff;
        if (decodedLongs[slot] == null) {
            // Boxed when stored, because the cache uses null to mean not yet computed; this way a
            // value of 0 is still cached.
            decodedLongs[slot] = encodedLongs[slot] ^ key;
        }
        return decodedLongs[slot];
    }
}
