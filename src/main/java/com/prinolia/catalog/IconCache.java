/*
 * Loads mod icons in the background and hands back texture identifiers once they are registered. A
 * caller asks through getIcon. The first request for an id goes into the pending queue, and a
 * single daemon worker drains it: loadIconBytes finds the file in the mod's origin paths,
 * decodeImage parses and bounds-checks it, cropToSquare rounds the corners, and registerTexture
 * runs on the client thread to register the texture and record it in ready. The worker field is
 * touched only inside two synchronized methods, which lets the worker exit when the queue is empty
 * and be restarted later. Text and numeric constants come from tables built by the static
 * initializer and read through decodeString, decodeInt and decodeLong.
 */
package com.prinolia.catalog;

import com.prinolia.platform.Platform;
import com.prinolia.util.TextureTracker;
import com.prinolia.util.ImageUtils;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * Static-only holder; the private constructor keeps it from being instantiated.
 */
public final class IconCache {

    /**
     * Set once in the static initializer from the int table, after that table has been built.
     */
    private static final int MAX_ICON_BYTES;
    private static final int MAX_ICON_DIM;
    /**
     * Maps a request id to its registered texture identifier. It is written only by
     * registerTexture on the client thread and read by getIcon from any thread, so it is a
     * ConcurrentHashMap.
     */
    private static final Map<String, Identifier> ready;
    /**
     * Ids that have already been queued once. Entries are added only with putIfAbsent and are
     * never removed in this class, so an id whose load fails keeps returning null and is not
     * queued again.
     */
    private static final Map<String, Boolean> asked;
    /**
     * Lock-free hand-off queue: getIcon adds to it from caller threads and the single worker polls
     * from it.
     */
    private static final Queue<IconRequest> pending;
    /**
     * Null whenever no worker is running; it is read and written only inside the synchronized
     * startWorker and finishWorkerIfIdle.
     */
    private static Thread worker;

    private IconCache() {
    }

    // Returns the registered icon, or null while it is not loaded yet (the first call queues the load).
    public static Identifier getIcon(IconRequest request) {
        // Requests without an id or an icon path are never queued and simply yield null.
        if (request == null || request.id.isEmpty() || request.iconPath == null) return null;
        Identifier cached = ready.get(request.id);
        if (cached != null) return cached;
        // putIfAbsent returns null only to the first caller for an id. If two threads ask for "x"
        // at once, one enqueues and the other sees TRUE and just returns null.
        if (asked.putIfAbsent(request.id, Boolean.TRUE) == null) {
            pending.add(request);
            // Called after the add, so either a running worker will poll the new request or a new
            // worker is started to take it.
            startWorker();
        }
        // Callers keep getting null until registerTexture has put the id into ready on the client
        // thread.
        return null;
    }

    /**
     * Shares its lock with finishWorkerIfIdle. If a worker decides to exit, it has seen an empty
     * queue under this lock and cleared the field, so a later add followed by this call finds null
     * and starts a fresh thread.
     */
    private static synchronized void startWorker() {
        if (worker == null) {
            // The thread name comes from the string table.
            worker = new Thread(IconCache::runWorker, decodeString(28592, 3360));
            // Daemon, so a worker that is still loading does not keep the JVM alive.
            worker.setDaemon(true);
            worker.start();
        }
    }

    /**
     * Returns false if a request arrived after the worker's last poll. The worker then loops again
     * instead of exiting, which keeps the queued item from being stranded.
     */
    private static synchronized boolean finishWorkerIfIdle() {
        if (!pending.isEmpty()) return false;
        worker = null;
        return true;
    }

    private static void runWorker() {
        while (true) {
            // poll does not block; an empty queue returns null and leads to the idle check.
            IconRequest next = pending.poll();
            if (next == null) {
                // On false the loop polls again and picks up the newly added request.
                if (finishWorkerIfIdle()) return;
                continue;
            }
            // Every failure from a single icon is swallowed so that the worker goes on to the next
            // request; the failed id stays in asked.
            try {
                loadIcon(next);
            } catch (Throwable throwable) {
            }
        }
    }

    private static void loadIcon(IconRequest request) {
        // Returns null for a missing, too small, undecodable or oversized image, and nothing is
        // registered in that case.
        NativeImage image = decodeImage(request);
        if (image == null) return;
        Minecraft minecraft = Minecraft.getInstance();
        // With no client instance the image can never be registered, so its native memory is
        // released right away.
        if (minecraft == null) {
            closeImage(image);
            return;
        }
        // Texture registration has to happen on the client thread
        minecraft.execute(() -> registerTexture(request.id, image));
    }

    /**
     * Runs on the client thread and owns the image passed in. Every exit before the texture is
     * built closes the image so its native buffer is not left behind.
     */
    private static void registerTexture(String id, NativeImage image) {
        Identifier res;
        try {
            // The id is turned into a path-safe name. If nothing is left of it, the load is
            // abandoned.
            String safe = normalizeName(id);
            if (safe.isEmpty()) {
                closeImage(image);
                return;
            }
            // The namespace and path prefix come from the string table, and the normalized id is
            // appended. Building the identifier can throw, in which case the image is closed here.
            res = Identifier.fromNamespaceAndPath(decodeString(28598, 24459), decodeString(28597, 28031) + safe);
        } catch (Throwable throwable) {
            closeImage(image);
            return;
        }
        try {
            // From here the image is handed to the texture, so the catch below does not close it.
            DynamicTexture tex = new DynamicTexture(() -> decodeString(28596, 1966), image);
            Minecraft.getInstance().getTextureManager().register(res, tex);
            TextureTracker.track(tex);
            // ready is updated last, so getIcon only ever returns identifiers whose registration
            // went through.
            ready.put(id, res);
        } catch (Throwable throwable) {
        }
    }

    // Lower-cases the id and replaces every character outside the allowed set.
    private static String normalizeName(String s) {
        // Each character of the lower-cased id maps to exactly one output character. Using
        // Locale.ROOT keeps the mapping independent of the user's locale.
        StringBuilder out = new StringBuilder(s.length());
        for (char c : s.toLowerCase(Locale.ROOT).toCharArray()) {
            // A character is kept if it lies in one of two inclusive ranges or equals one of three
            // single values, all read from the int table. Any other character is replaced by a
            // fill character from the same table.
            boolean keep = (c >= decodeInt(23392, 1785572283169186924L) && c <= decodeInt(11824, 844604985246208308L))
                    || (c >= decodeInt(8963, 1052152928774609925L) && c <= decodeInt(21587, 943638773744544593L))
                    || c == decodeInt(3070, 4241908330398872829L)
                    || c == decodeInt(888, 22171366732430463L)
                    || c == decodeInt(28363, 2303511263327523266L);
            out.append((char) (keep ? c : decodeInt(17261, 4352797219829202023L)));
        }
        return out.toString();
    }

    private static NativeImage decodeImage(IconRequest request) {
        // A null result means no origin path held a readable entry.
        byte[] data = loadIconBytes(request);
        // Data shorter than a minimum length from the int table is rejected before any parsing is
        // attempted.
        if (data == null || data.length < decodeInt(4102, 2550778444450459395L)) return null;
        NativeImage original;
        try {
            // Any parse failure, whatever its type, just drops this icon.
            original = NativeImage.read(new ByteArrayInputStream(data));
        } catch (Throwable throwable) {
            return null;
        }
        // Images with a non-positive size or a side above the table limits are closed and dropped.
        // This bounds the memory used by the corner-rounding step that follows.
        if (original.getWidth() <= 0 || original.getHeight() <= 0
                || original.getWidth() > decodeInt(24204, 5983586625023517060L)
                || original.getHeight() > decodeInt(24292, 1635310701100933609L)) {
            closeImage(original);
            return null;
        }
        return cropToSquare(original);
    }

    private static NativeImage cropToSquare(NativeImage source) {
        try {
            // The side length is the shorter dimension; a 64x48 image gives 48. That size and its
            // scaled radius are passed to ImageUtils.roundCorners.
            int size = Math.min(source.getWidth(), source.getHeight());
            NativeImage out = ImageUtils.toNativeImage(ImageUtils.roundCorners(ImageUtils.toBufferedImage(source), size, ImageUtils.scaleRadius(size)));
            // The source is closed only after the new image exists. If any conversion step throws,
            // the unprocessed source is returned, so the caller still gets a usable image and
            // keeps ownership of it.
            closeImage(source);
            return out;
        } catch (Throwable throwable) {
            return source;
        }
    }

    private static byte[] loadIconBytes(IconRequest request) {
        // A null result means the path was rejected, and no file system access happens.
        String normalized = sanitizePath(request.iconPath);
        if (normalized == null) return null;
        // Origin paths are tried in order and the first one holding the entry wins; null entries
        // are skipped.
        for (Path root : Platform.modOriginPaths(request.id)) {
            if (root == null) continue;
            byte[] bytes = readEntryBytes(root, normalized);
            if (bytes != null) return bytes;
        }
        return null;
    }

    private static String sanitizePath(String path) {
        // Surrounding whitespace is trimmed and one separator character from the table is swapped
        // for another.
        String normalized = path.trim().replace((char) decodeInt(600, 1104546854069370195L), (char) decodeInt(16252, 2926198363312406642L));
        while (normalized.startsWith("")) {
            normalized = normalized.substring(1);
        }
        // Empty paths, and paths containing a substring from the string table, are rejected.
        if (normalized.isEmpty() || normalized.contains(decodeString(28599, -4331))) return null;
        return normalized;
    }

    // Reads the entry either from an unpacked mod directory or from the mod's jar.
    private static byte[] readEntryBytes(Path modOrigin, String entryPath) {
        try {
            // For an unpacked directory, both paths are normalized before the prefix test. Root
            // /mods/x with entry "a/../../b" resolves to /mods/b, fails startsWith, and gives
            // null, so reads stay inside the root. Files above the size limit from the long table
            // are refused.
            if (Files.isDirectory(modOrigin)) {
                Path root = modOrigin.normalize();
                Path file = root.resolve(entryPath).normalize();
                if (!file.startsWith(root) || !Files.isRegularFile(file)
                        || Files.size(file) > decodeLong(4389, 8323818692439374342L)) {
                    return null;
                }
                return Files.readAllBytes(file);
            }
            // Anything other than a directory must be a regular file, which is opened as a zip
            // archive.
            if (!Files.isRegularFile(modOrigin)) return null;
            try (ZipFile zip = new ZipFile(modOrigin.toFile())) {
                // The lookup uses the sanitized path exactly as given as the entry name.
                ZipEntry entry = zip.getEntry(entryPath);
                // getSize returns -1 when the archive does not record a size, which passes this
                // test. The read below is capped separately.
                if (entry == null || entry.isDirectory()
                        || entry.getSize() > decodeLong(7253, 9107087628389611383L)) {
                    return null;
                }
                try (InputStream in = zip.getInputStream(entry)) {
                    // readNBytes stops at the table-given count, so an entry longer than that
                    // comes back truncated rather than read in full.
                    return in.readNBytes(decodeInt(28723, 8108034801853271859L));
                }
            }
        } catch (Throwable throwable) {
            // Any I/O or archive error counts as not found, so loadIconBytes moves on to the next
            // origin path.
            return null;
        }
    }

    /**
     * Errors while closing are ignored, so cleanup on a reject path can never throw out of the
     * caller.
     */
    private static void closeImage(NativeImage image) {
        try {
            image.close();
        } catch (Throwable throwable) {
        }
    }

/**
 * The string table is built in the static initializer; decodeString turns slots into text on
 * demand.
 */
private static final String[] encryptedStrings;

/**
 * A cache parallel to encryptedStrings; a null slot has not been decoded yet.
 */
private static final String[] decodedStrings;

/**
 * Raw int-table entries, each already XORed once with the table key during class init.
 */
private static final long[] encodedInts;

/**
 * Boxed so that null can mean "not decoded yet"; decodeInt fills slots on first use.
 */
private static final Integer[] decodedInts;

/**
 * Raw long-table entries, prepared the same way as the int table.
 */
private static final long[] encodedLongs;

/**
 * Lazily filled cache for decodeLong; null means not decoded yet.
 */
private static final Long[] decodedLongs;
static {
    // The order matters: each table must exist before decodeInt or decodeLong is first called, and
    // the shared maps and queue are created last. Any throwable is rethrown unchecked, which the
    // JVM reports as a failed class initialization.
    try {
        // String table: two packed segments of length-prefixed chunks, each XOR-masked
        String[] strings = new String[5];
        // Each chunk is read at position (starting at -1, then incremented to 0) for chunkLength
        // chars. Each char is XORed with key ^ mask, where mask cycles through seven values by
        // index % 7.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = (char) 19;
        int position = -1;
        int key = 38;
        boolean secondSegment = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // After a chunk the position points at a length character. With a first chunk of 19,
            // chars 0..18 are read, charAt(19) gives the next length, and the increment at the top
            // of the loop starts the next chunk at 20.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // The end of the first segment switches to the second one, which has its own first
            // length and key. The end of the second segment ends the loop.
            if (secondSegment) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = (char) 2;
            position = -1;
            key = 115;
            secondSegment = true;
        }
        encryptedStrings = strings;
        // Same size as the table, so every string id maps to one cache slot.
        decodedStrings = new String[5];

        // Int table: big-endian 8-byte blocks from two packed segments, XORed with a key
        long intKey = 7073266279716276645L;
        // Each block of 8 characters becomes 8 bytes, which are assembled big-endian into a long
        // and XORed with intKey. When the first segment runs out, reading continues from the
        // second at offset 0.
        long[] ints = new long[16];
        int intCount = 0;
        String packedInts = "";
        int packedIntsLength = packedInts.length();
        int offset = 0;
        boolean secondIntSegment = false;
        while (true) {
            int start = offset;
            offset += 8;
            byte[] bytes = packedInts.substring(start, offset).getBytes("");
            ints[intCount++] = ((bytes[0] & 0xffL) << 56 |
                    (bytes[1] & 0xffL) << 48 |
                    (bytes[2] & 0xffL) << 40 |
                    (bytes[3] & 0xffL) << 32 |
                    (bytes[4] & 0xffL) << 24 |
                    (bytes[5] & 0xffL) << 16 |
                    (bytes[6] & 0xffL) << 8 |
                    bytes[7] & 0xffL) ^
                    intKey;
            if (offset >= packedIntsLength) {
                if (secondIntSegment) {
                    break;
                }
                packedInts = "";
                packedIntsLength = packedInts.length();
                offset = 0;
                secondIntSegment = true;
            }
        }
        encodedInts = ints;
        decodedInts = new Integer[16];
        // Safe to call only now, because encodedInts and decodedInts were assigned just above.
        MAX_ICON_DIM = decodeInt(19070, 4060247906924082559L);
        MAX_ICON_BYTES = decodeInt(1319, 5819534037342059048L);

        // Long table: big-endian 8-byte blocks XORed with a key
        long longKey = 5224766827066672615L;
        // A single segment, read as 8-byte big-endian blocks XORed with longKey. The do-while
        // decodes at least one block.
        long[] longs = new long[2];
        int longCount = 0;
        String packedLongs = "";
        int packedLongsLength = packedLongs.length();
        int longOffset = 0;
        do {
            int start = longOffset;
            longOffset += 8;
            byte[] bytes = packedLongs.substring(start, longOffset).getBytes("");
            longs[longCount++] = ((bytes[0] & 0xffL) << 56 |
                    (bytes[1] & 0xffL) << 48 |
                    (bytes[2] & 0xffL) << 40 |
                    (bytes[3] & 0xffL) << 32 |
                    (bytes[4] & 0xffL) << 24 |
                    (bytes[5] & 0xffL) << 16 |
                    (bytes[6] & 0xffL) << 8 |
                    bytes[7] & 0xffL) ^
                    longKey;
        } while (longOffset < packedLongsLength);
        encodedLongs = longs;
        decodedLongs = new Long[2];
        // Created only after all tables, so nothing can reach the shared state before the
        // constants it depends on exist.
        ready = new ConcurrentHashMap<>();
        asked = new ConcurrentHashMap<>();
        pending = new ConcurrentLinkedQueue<>();
    } catch (Throwable throwable) {
        // Passes the original throwable on without wrapping it or declaring it.
        throw sneakyThrow(throwable);
    }
}

/**
 * The id is XORed with 0x6fb4 and masked to 16 bits to pick a slot; for example 0x6fb6 selects
 * slot 2. The result is cached, so each slot is decoded at most once per successful call.
 */
private static String decodeString(int id, int seed) {
    id = (id ^ 0x6fb4) & 0xffff;
    if (decodedStrings[id] == null) {
        char[] chars = encryptedStrings[id].toCharArray();
        // The low byte of the first stored char picks a substitution key from a fixed 256-case
        // table.
        int key = chars[0] & 0xff;
        switch (key) {
            case 0:
                key = 178;
                break;
            case 1:
                key = 244;
                break;
            case 2:
                key = 110;
                break;
            case 3:
                key = 18;
                break;
            case 4:
                key = 29;
                break;
            case 5:
                key = 13;
                break;
            case 6:
                key = 161;
                break;
            case 7:
                key = 14;
                break;
            case 8:
                key = 122;
                break;
            case 9:
                key = 172;
                break;
            case 10:
                key = 15;
                break;
            case 11:
                key = 134;
                break;
            case 12:
                key = 190;
                break;
            case 13:
                key = 181;
                break;
            case 14:
                key = 158;
                break;
            case 15:
                key = 3;
                break;
            case 16:
                key = 39;
                break;
            case 17:
                key = 87;
                break;
            case 18:
                key = 165;
                break;
            case 19:
                key = 34;
                break;
            case 20:
                key = 94;
                break;
            case 21:
                key = 60;
                break;
            case 22:
                key = 232;
                break;
            case 23:
                key = 182;
                break;
            case 24:
                key = 171;
                break;
            case 25:
                key = 215;
                break;
            case 26:
                key = 82;
                break;
            case 27:
                key = 175;
                break;
            case 28:
                key = 202;
                break;
            case 29:
                key = 17;
                break;
            case 30:
                key = 25;
                break;
            case 31:
                key = 109;
                break;
            case 32:
                key = 225;
                break;
            case 33:
                key = 59;
                break;
            case 34:
                key = 32;
                break;
            case 35:
                key = 142;
                break;
            case 36:
                key = 66;
                break;
            case 37:
                key = 135;
                break;
            case 38:
                key = 183;
                break;
            case 39:
                key = 147;
                break;
            case 40:
                key = 70;
                break;
            case 41:
                key = 210;
                break;
            case 42:
                key = 205;
                break;
            case 43:
                key = 71;
                break;
            case 44:
                key = 226;
                break;
            case 45:
                key = 160;
                break;
            case 46:
                key = 137;
                break;
            case 47:
                key = 141;
                break;
            case 48:
                key = 133;
                break;
            case 49:
                key = 219;
                break;
            case 50:
                key = 251;
                break;
            case 51:
                key = 242;
                break;
            case 52:
                key = 80;
                break;
            case 53:
                key = 37;
                break;
            case 54:
                key = 61;
                break;
            case 55:
                key = 156;
                break;
            case 56:
                key = 117;
                break;
            case 57:
                key = 213;
                break;
            case 58:
                key = 85;
                break;
            case 59:
                key = 145;
                break;
            case 60:
                key = 153;
                break;
            case 61:
                key = 10;
                break;
            case 62:
                key = 167;
                break;
            case 63:
                key = 50;
                break;
            case 64:
                key = 136;
                break;
            case 65:
                key = 146;
                break;
            case 66:
                key = 177;
                break;
            case 67:
                key = 164;
                break;
            case 68:
                key = 45;
                break;
            case 69:
                key = 120;
                break;
            case 70:
                key = 154;
                break;
            case 71:
                key = 140;
                break;
            case 72:
                key = 124;
                break;
            case 73:
                key = 254;
                break;
            case 74:
                key = 194;
                break;
            case 75:
                key = 230;
                break;
            case 76:
                key = 236;
                break;
            case 77:
                key = 227;
                break;
            case 78:
                key = 217;
                break;
            case 79:
                key = 170;
                break;
            case 80:
                key = 90;
                break;
            case 81:
                key = 20;
                break;
            case 82:
                key = 5;
                break;
            case 83:
                key = 42;
                break;
            case 84:
                key = 93;
                break;
            case 85:
                key = 252;
                break;
            case 86:
                key = 0;
                break;
            case 87:
                key = 21;
                break;
            case 88:
                key = 129;
                break;
            case 89:
                key = 187;
                break;
            case 90:
                key = 96;
                break;
            case 91:
                key = 155;
                break;
            case 92:
                key = 11;
                break;
            case 93:
                key = 77;
                break;
            case 94:
                key = 26;
                break;
            case 95:
                key = 119;
                break;
            case 96:
                key = 144;
                break;
            case 97:
                key = 184;
                break;
            case 98:
                key = 23;
                break;
            case 99:
                key = 69;
                break;
            case 100:
                key = 151;
                break;
            case 101:
                key = 106;
                break;
            case 102:
                key = 107;
                break;
            case 103:
                key = 166;
                break;
            case 104:
                key = 125;
                break;
            case 105:
                key = 75;
                break;
            case 106:
                key = 199;
                break;
            case 107:
                key = 168;
                break;
            case 108:
                key = 207;
                break;
            case 109:
                key = 58;
                break;
            case 110:
                key = 162;
                break;
            case 111:
                key = 123;
                break;
            case 112:
                key = 224;
                break;
            case 113:
                key = 196;
                break;
            case 114:
                key = 221;
                break;
            case 115:
                key = 52;
                break;
            case 116:
                key = 150;
                break;
            case 117:
                key = 7;
                break;
            case 118:
                key = 212;
                break;
            case 119:
                key = 192;
                break;
            case 120:
                key = 12;
                break;
            case 121:
                key = 53;
                break;
            case 122:
                key = 9;
                break;
            case 123:
                key = 197;
                break;
            case 124:
                key = 239;
                break;
            case 125:
                key = 67;
                break;
            case 126:
                key = 88;
                break;
            case 127:
                key = 100;
                break;
            case 128:
                key = 245;
                break;
            case 129:
                key = 173;
                break;
            case 130:
                key = 62;
                break;
            case 131:
                key = 86;
                break;
            case 132:
                key = 130;
                break;
            case 133:
                key = 83;
                break;
            case 134:
                key = 98;
                break;
            case 135:
                key = 241;
                break;
            case 136:
                key = 216;
                break;
            case 137:
                key = 89;
                break;
            case 138:
                key = 179;
                break;
            case 139:
                key = 121;
                break;
            case 140:
                key = 234;
                break;
            case 141:
                key = 8;
                break;
            case 142:
                key = 204;
                break;
            case 143:
                key = 79;
                break;
            case 144:
                key = 198;
                break;
            case 145:
                key = 250;
                break;
            case 146:
                key = 132;
                break;
            case 147:
                key = 65;
                break;
            case 148:
                key = 95;
                break;
            case 149:
                key = 55;
                break;
            case 150:
                key = 159;
                break;
            case 151:
                key = 211;
                break;
            case 152:
                key = 30;
                break;
            case 153:
                key = 203;
                break;
            case 154:
                key = 97;
                break;
            case 155:
                key = 116;
                break;
            case 156:
                key = 143;
                break;
            case 157:
                key = 99;
                break;
            case 158:
                key = 233;
                break;
            case 159:
                key = 48;
                break;
            case 160:
                key = 220;
                break;
            case 161:
                key = 248;
                break;
            case 162:
                key = 214;
                break;
            case 163:
                key = 209;
                break;
            case 164:
                key = 195;
                break;
            case 165:
                key = 108;
                break;
            case 166:
                key = 56;
                break;
            case 167:
                key = 72;
                break;
            case 168:
                key = 64;
                break;
            case 169:
                key = 33;
                break;
            case 170:
                key = 92;
                break;
            case 171:
                key = 139;
                break;
            case 172:
                key = 255;
                break;
            case 173:
                key = 237;
                break;
            case 174:
                key = 240;
                break;
            case 175:
                key = 201;
                break;
            case 176:
                key = 68;
                break;
            case 177:
                key = 54;
                break;
            case 178:
                key = 19;
                break;
            case 179:
                key = 188;
                break;
            case 180:
                key = 128;
                break;
            case 181:
                key = 149;
                break;
            case 182:
                key = 6;
                break;
            case 183:
                key = 57;
                break;
            case 184:
                key = 247;
                break;
            case 185:
                key = 27;
                break;
            case 186:
                key = 16;
                break;
            case 187:
                key = 191;
                break;
            case 188:
                key = 118;
                break;
            case 189:
                key = 49;
                break;
            case 190:
                key = 47;
                break;
            case 191:
                key = 127;
                break;
            case 192:
                key = 51;
                break;
            case 193:
                key = 63;
                break;
            case 194:
                key = 74;
                break;
            case 195:
                key = 101;
                break;
            case 196:
                key = 111;
                break;
            case 197:
                key = 222;
                break;
            case 198:
                key = 157;
                break;
            case 199:
                key = 115;
                break;
            case 200:
                key = 1;
                break;
            case 201:
                key = 189;
                break;
            case 202:
                key = 76;
                break;
            case 203:
                key = 246;
                break;
            case 204:
                key = 126;
                break;
            case 205:
                key = 238;
                break;
            case 206:
                key = 200;
                break;
            case 207:
                key = 91;
                break;
            case 208:
                key = 31;
                break;
            case 209:
                key = 148;
                break;
            case 210:
                key = 131;
                break;
            case 211:
                key = 176;
                break;
            case 212:
                key = 40;
                break;
            case 213:
                key = 231;
                break;
            case 214:
                key = 180;
                break;
            case 215:
                key = 46;
                break;
            case 216:
                key = 114;
                break;
            case 217:
                key = 206;
                break;
            case 218:
                key = 185;
                break;
            case 219:
                key = 73;
                break;
            case 220:
                key = 223;
                break;
            case 221:
                key = 243;
                break;
            case 222:
                key = 41;
                break;
            case 223:
                key = 112;
                break;
            case 224:
                key = 169;
                break;
            case 225:
                key = 102;
                break;
            case 226:
                key = 218;
                break;
            case 227:
                key = 103;
                break;
            case 228:
                key = 38;
                break;
            case 229:
                key = 35;
                break;
            case 230:
                key = 208;
                break;
            case 231:
                key = 36;
                break;
            case 232:
                key = 28;
                break;
            case 233:
                key = 43;
                break;
            case 234:
                key = 22;
                break;
            case 235:
                key = 152;
                break;
            case 236:
                key = 228;
                break;
            case 237:
                key = 4;
                break;
            case 238:
                key = 113;
                break;
            case 239:
                key = 193;
                break;
            case 240:
                key = 163;
                break;
            case 241:
                key = 44;
                break;
            case 242:
                key = 2;
                break;
            case 243:
                key = 84;
                break;
            case 244:
                key = 253;
                break;
            case 245:
                key = 105;
                break;
            case 246:
                key = 174;
                break;
            case 247:
                key = 138;
                break;
            case 248:
                key = 24;
                break;
            case 249:
                key = 235;
                break;
            case 250:
                key = 104;
                break;
            case 251:
                key = 229;
                break;
            case 252:
                key = 249;
                break;
            case 253:
                key = 81;
                break;
            case 254:
                key = 78;
                break;
            default:
                key = 186;
                break;
        }
        // The key is negated so that adding it below subtracts it from each seed byte.
        key = -key;
        // Both seed bytes are shifted by the key and wrapped into 0..255. With key 18 and seed
        // 0x1234, low becomes 52 - 18 = 34 and high becomes 18 - 18 = 0. A low byte of 5 would
        // give -13 + 256 = 243.
        int low = (seed & 255) + key;
        if (low < 0) {
            low += 256;
        }
        int high = ((seed & 65535) >>> 8) + key;
        if (high < 0) {
            high += 256;
        }
        // Even and odd positions use separate rolling keys
        for (int m = 0; m < chars.length; m++) {
            if (m % 2 == 0) {
                chars[m] = (char) (chars[m] ^ low);
                low = ((low >>> 3 | low << 5) ^ chars[m]) & 0xff;
            } else {
                chars[m] = (char) (chars[m] ^ high);
                high = ((high >>> 3 | high << 5) ^ chars[m]) & 0xff;
            }
        }
        // Interned, so repeated lookups return the same String instance as an equal literal would.
        decodedStrings[id] = new String(chars).intern();
    }
    return decodedStrings[id];
}

/**
 * The slot index is i XOR the low 15 bits of l XOR 32513. The stored long is XORed with the full l
 * and narrowed to int, and the result is cached in the boxed array.
 */
private static int decodeInt(int i, long l) {
    i = i ^ (int) (l & 32767L) ^ 32513;
    if (decodedInts[i] == null) {
        decodedInts[i] = (int) (encodedInts[i] ^ l);
    }
    return decodedInts[i];
}

private static long decodeLong(int i, long l) {
    // As decodeInt, but the index uses the low 32 bits of l and 27426, masked to 15 bits, and the
    // full 64-bit XOR result is kept.
    i = (i ^ (int) l ^ 27426) & 32767;
    if (decodedLongs[i] == null) {
        decodedLongs[i] = encodedLongs[i] ^ l;
    }
    return decodedLongs[i];
}

/**
 * The cast to T is erased at runtime, so the original throwable propagates without being declared
 * or wrapped. The RuntimeException return type only lets callers write "throw sneakyThrow(...)" to
 * satisfy the compiler.
 */
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
    throw (T) throwable;
}
}
