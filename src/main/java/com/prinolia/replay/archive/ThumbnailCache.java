/*
 * Keeps a bounded map of replay thumbnails, each turned into a registered client texture.
 * getTexture is polled with a replay entry and creates or refreshes that entry's slot. When no
 * load is pending, or a pending one has timed out and any retry delay has passed, it hands the
 * read and decode to a single daemon worker thread. The worker posts the result back through
 * Minecraft's execute queue to applyImage, which registers a DynamicTexture and stores its
 * identifier in the slot. A generation counter bumped by clear, plus a per-slot ticket, lets
 * applyImage drop results that belong to a cleared cache, an evicted slot or an older request.
 * Sizes, limits, timeouts and texture names come from decodeInt, decodeLong and decodeString, so
 * their tables must be built before any of them is called.
 */
package com.prinolia.replay.archive;

import com.prinolia.util.ImageUtils;
import com.prinolia.util.TextureTracker;
import com.mojang.blaze3d.platform.NativeImage;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * Instance state is plain, unsynchronized fields. In the shown code it is changed by getTexture,
 * clear and applyImage, and applyImage runs from Minecraft's execute queue rather than on the
 * worker thread.
 */
public final class ThumbnailCache {

    /** Output thumbnail size. */
    public static final int TEX_W, TEX_H;
    /**
     * Each is set once in the static block from decodeInt; the methods below call decodeInt
     * directly instead of reading these fields.
     */
    private static final int TEX_RADIUS, MAX_SLOTS, MAX_DIMENSION;
    /**
     * Set once in the static block from decodeLong.
     */
    private static final long MISSING_RETRY_MS, STUCK_MS;
    /**
     * A single daemon thread, so loads run one at a time in submission order and the pool never
     * keeps the JVM alive.
     */
    private static final ExecutorService WORKERS;

    /**
     * The key joins file, modification time and size, so a replay whose file changes gets a fresh
     * slot and the old one ages out through eviction.
     */
    private final Map<String, Slot> slots = new HashMap<>();
    /**
     * generation invalidates in-flight loads when clear runs; counter gives each registered
     * texture path a distinct numeric suffix within this instance.
     */
    private int generation, counter;

    // Encoded string pool with its decoded cache, and the tables behind decodeInt/decodeLong.
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    private static final long[] keyTable;
    private static final Integer[] intCache;
    private static final long[] longTable;
    private static final Long[] longCache;

    static {
        // The try exists for the checked UnsupportedEncodingException that unpackLongs can throw
        // from its charset lookup.
        try {
            // Two sources of length-prefixed segments; the first segment of each has a fixed length.
            String[] pool = new String[4];
            int count = 0;
            String source = "";
            int sourceLength = "".length();
            // Each segment's chars are XORed with mode combined with a key chosen by position mod
            // 7. The char right after a segment gives the next segment's length, and the pos++ at
            // the loop top then steps past that length char.
            int segmentLength = 17;
            int mode = 29;
            boolean secondSource = false;
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = source.substring(pos, pos + segmentLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int shift;
                    switch (j % 7) {
                    case 0: shift = 30; break;
                    case 1: shift = 48; break;
                    case 2: shift = 101; break;
                    case 3: shift = 34; break;
                    case 4: shift = 11; break;
                    case 5: shift = 73; break;
                    default: shift = 53; break;
                    }
                    chars[j] = (char) (chars[j] ^ (mode ^ shift));
                }
                pool[count++] = new String(chars).intern();
                // More chars remain, so read the next length and keep going; otherwise switch to
                // the second source once, then stop.
                if ((pos += segmentLength) < sourceLength) {
                    segmentLength = source.charAt(pos);
                    continue;
                }
                if (secondSource) {
                    break;
                }
                // Reset for the second source, which has its own first-segment length and mode.
                secondSource = true;
                source = "";
                sourceLength = "".length();
                segmentLength = 21;
                mode = 116;
                pos = -1;
            }
            encodedStrings = pool;
            // Filled lazily, one entry per string, by decodeString.
            decodedStrings = new String[4];

            // keyTable and intCache must both exist before the first decodeInt, so the five
            // assignments below depend on this order.
            keyTable = unpackLongs(16, 3247095389769346862L, "", "");
            intCache = new Integer[16];
            MAX_SLOTS = decodeInt(22283, 4842714316745068388L);
            TEX_RADIUS = decodeInt(30687, 1439264189041504190L);
            MAX_DIMENSION = decodeInt(25746, 3554131862108830965L);
            TEX_W = decodeInt(26528, 9123431825541562307L);
            TEX_H = decodeInt(11164, 918518985798562805L);

            // The same ordering rule holds here: longTable and longCache must exist before
            // decodeLong runs.
            longTable = unpackLongs(5, 6708016067569692916L, "", "");
            longCache = new Long[5];
            STUCK_MS = decodeLong(10177, 5028927766189310534L);
            MISSING_RETRY_MS = decodeLong(23674, 1335852232942647800L);

            // The thread factory calls decodeString, which relies on encodedStrings and
            // decodedStrings being assigned above.
            WORKERS = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, decodeString(24931, 3406));
                t.setDaemon(true);
                return t;
            });
        } catch (UnsupportedEncodingException e) {
            // Rethrown so that class loading fails instead of leaving the static tables half
            // built.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Returns the slot's texture identifier, or null until one is registered, so callers poll it.
     * Example: the first call creates a slot with requested false and retryAt 0, so the test below
     * passes and a load is scheduled; later calls return null until applyImage sets texture.
     */
    public Identifier getTexture(ReplayEntry entry, ReplayIo io) {
        String key = entry.file + "" + entry.modified + "" + entry.size;
        Slot slot = slots.get(key);
        if (slot == null) {
            // Eviction runs only for new keys and before the insert, so an existing slot is never
            // removed by its own lookup.
            evictOldest();
            slots.put(key, slot = new Slot());
        }
        // usedAt drives eviction order and also serves as "now" for the stuck and retry tests
        // below.
        slot.usedAt = System.currentTimeMillis();

        // A request in flight that never reported back is considered lost.
        boolean stuck = slot.requested && slot.texture == null
                && slot.usedAt - slot.requestedAt > decodeLong(31540, 7699960291936820914L);

        // A load starts when none is pending or the pending one is stuck, but only once any
        // backoff set by a failed load has passed. A new slot has retryAt 0, so it passes at once.
        if ((!slot.requested || stuck) && slot.usedAt >= slot.retryAt) {
            // requested is set before scheduling so repeated polls do not queue duplicate loads;
            // requestedAt starts the stuck timer.
            slot.requested = true;
            slot.requestedAt = slot.usedAt;
            scheduleLoad(key, slot, entry, io);
        }
        return slot.texture;
    }

    /**
     * Captures the cache generation and a freshly raised slot ticket, then reads and decodes on
     * the worker. Raising the ticket means a stuck request that finishes late loses to the request
     * that replaced it.
     */
    private void scheduleLoad(String key, Slot slot, ReplayEntry entry, ReplayIo io) {
        // Pin both the cache and the slot: after clear(), a stale result must
        // neither apply nor strand `requested = true` on a recreated slot
        // (that would block retries until the stuck-timeout).
        int generation = this.generation;
        int ticket = ++slot.ticket;
        try {
            WORKERS.execute(() -> {
                // Runs on the worker thread; decodeImage yields null for bytes it cannot use, and
                // applyImage treats that null as a failure.
                BufferedImage image = decodeImage(io.readThumbnail(entry));
                // Hops back through Minecraft's execute queue, so the map and texture manager are
                // touched by applyImage there and not by the worker.
                Minecraft.getInstance().execute(() -> applyImage(key, slot, generation, ticket, image));
            });
        } catch (RejectedExecutionException e) {
            // The executor refused the task; clearing requested lets the next getTexture try again
            // without waiting for the stuck timeout.
            slot.requested = false;
        }
    }

    private void applyImage(String key, Slot slot, int generation, int ticket, BufferedImage image) {
        // A mismatch means the cache was cleared, the slot was evicted or replaced, or a newer
        // request exists; the result is dropped without touching the slot.
        if (generation != this.generation || slots.get(key) != slot || slot.ticket != ticket) return;
        // A failed load clears requested and sets a retry time, so getTexture waits for that delay
        // before reading the file again.
        if (image == null) {
            slot.requested = false;
            slot.retryAt = System.currentTimeMillis() + decodeLong(30353, 3230558717502247701L);
            return;
        }
        // pixels hold native memory, which this method owns until DynamicTexture is constructed
        // around them.
        NativeImage pixels = ImageUtils.toNativeImage(image);
        DynamicTexture texture = null;
        try {
            texture = new DynamicTexture(() -> decodeString(24929, 23726), pixels);
            String namespace = decodeString(24930, -31993);
            // counter advances before registration, so a failure can skip an index, but every id
            // this instance builds is still distinct.
            int index = counter++;
            Identifier id = Identifier.fromNamespaceAndPath(namespace, decodeString(24928, -21624) + index);
            Minecraft.getInstance().getTextureManager().register(id, texture);
            TextureTracker.track(texture);
            // texture is set only after registering and tracking succeed, so a failed attempt
            // leaves the slot without a texture.
            slot.texture = id;
        } catch (RuntimeException e) {
            // Closes whichever object owns the native memory: the texture once it is built,
            // otherwise the bare pixels.
            if (texture != null) texture.close();
            else pixels.close();
        }
    }

    /**
     * Decodes the image bytes and composites them on a rounded-rect canvas.
     * Bytes that don't decode as-is are read again from the first image
     * signature found in them before giving up.
     */
    static BufferedImage decodeImage(byte[] bytes) {
        // Null or empty input returns at once without asking ImageIO for a reader.
        if (bytes == null || bytes.length == 0) return null;
        BufferedImage image = readImage(bytes, 0);
        if (image == null) {
            // Offset 0 was already tried, so only a positive start is retried; -1 means no
            // signature was found.
            int start = findImageStart(bytes);
            if (start > 0) image = readImage(bytes, start);
        }
        // Rejects zero-sized images and those over the decoded limits.
        if (image == null || image.getWidth() < 1 || image.getHeight() < 1
                || image.getWidth() > decodeInt(24520, 5418003726004373421L)
                || image.getHeight() > decodeInt(28867, 4784302671068981411L)) return null;

        BufferedImage canvas = new BufferedImage(decodeInt(2663, 1218510575788593677L),
                decodeInt(4328, 7620783935460313221L), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = canvas.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setColor(Color.WHITE);
        // A white 256x144 rounded rectangle with 20-unit corner arcs acts as the alpha mask for
        // the image drawn next.
        g2.fill(new RoundRectangle2D.Float(0.0F, 0.0F, 256.0F, 144.0F, 20.0F, 20.0F));
        // SrcIn keeps image pixels only where the mask is opaque, so the corners stay transparent.
        g2.setComposite(AlphaComposite.SrcIn);
        // Cover scaling fills the whole mask. Example: 1000x500 gives max(0.256, 0.288) = 0.288,
        // so the image is drawn at 288x144.
        double scale = Math.max(256.0 / image.getWidth(), 144.0 / image.getHeight());
        int w = (int) Math.ceil(image.getWidth() * scale), h = (int) Math.ceil(image.getHeight() * scale);
        // Centred on the canvas; when w or h exceeds it, the negative offset crops the overflow
        // equally on both sides.
        g2.drawImage(image, (decodeInt(5204, 1284736031783914559L) - w) / 2,
                (decodeInt(6536, 7046085511110492646L) - h) / 2, w, h, null);
        g2.dispose();
        return canvas;
    }

    /**
     * Decodes the first image at offset with the first matching reader. It checks the header size
     * before the full read, so oversized images are rejected without allocating their pixels. Any
     * IOException or RuntimeException gives null.
     */
    static BufferedImage readImage(byte[] bytes, int offset) {
        try (ImageInputStream stream = ImageIO.createImageInputStream(
                new ByteArrayInputStream(bytes, offset, bytes.length - offset))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
            if (!readers.hasNext()) return null;
            ImageReader reader = readers.next();
            try {
                // Seek-forward-only, with metadata ignored, since only the first image's pixels
                // are read.
                reader.setInput(stream, true, true);
                if (reader.getWidth(0) > decodeInt(28867, 4784302671068981411L)
                        || reader.getHeight(0) > decodeInt(28867, 4784302671068981411L)) return null;
                return reader.read(0);
            } finally {
                // The reader is disposed whether the read succeeds, returns early or throws;
                // try-with-resources closes the stream.
                reader.dispose();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    // Offset of the first three-byte image signature within the scanned prefix, or -1.
    static int findImageStart(byte[] bytes) {
        // Bounded both by the array end, since i + 2 must stay valid, and by a scan limit, so
        // large inputs are not walked in full.
        for (int i = 0; i + 2 < bytes.length && i < decodeInt(32162, 3251989833562383814L); i++) {
            // Each of the three bytes is masked and then compared with its expected value.
            if ((bytes[i] & decodeInt(13068, 8838841305169931108L)) == decodeInt(32211, 5148063429507016127L)
                    && (bytes[i + 1] & decodeInt(32211, 5148063429507016127L)) == decodeInt(23445, 5673536317158015987L)
                    && (bytes[i + 2] & decodeInt(32211, 5148063429507016127L)) == decodeInt(32211, 5148063429507016127L)) return i;
        }
        return -1;
    }

    /**
     * Does nothing while below the slot limit; otherwise it removes the slot with the smallest
     * usedAt.
     */
    private void evictOldest() {
        if (slots.size() < decodeInt(25501, 7108170611928169471L)) return;
        String oldest = null;
        // The starting bound is a sentinel, and only slots used before it can be picked.
        long oldestTime = decodeLong(6358, 690551177200581971L);
        for (Map.Entry<String, Slot> e : slots.entrySet())
            if (e.getValue().usedAt < oldestTime) {
                oldestTime = e.getValue().usedAt;
                oldest = e.getKey();
            }
        // If no slot qualifies, nothing is removed and the following insert still goes ahead.
        if (oldest == null) return;
        // A load still pending for the removed slot is later discarded by applyImage's identity
        // check.
        releaseSlot(slots.remove(oldest));
    }

    public void clear() {
        // The generation is bumped first, so results queued before or during clearing are rejected
        // even if a slot with the same key is recreated.
        generation++;
        for (Slot slot : slots.values()) releaseSlot(slot);
        slots.clear();
    }

    // Textures are engine resources and out of GC scope - releasing each one
    // is what stops a shrunk cache from stranding its textures in the manager.
    private static void releaseSlot(Slot slot) {
        // A slot that is still loading, or has failed, has no texture to release.
        if (slot == null || slot.texture == null) return;
        Minecraft.getInstance().getTextureManager().release(slot.texture);
        // Nulling the field means a slot released twice does not release the same id again.
        slot.texture = null;
    }

    /**
     * texture stays null until a load succeeds. requested is true from scheduling until a failed
     * result or a rejected task. ticket rises with each scheduled load. usedAt is the last poll,
     * and retryAt is the earliest time a new load may start.
     */
    private static final class Slot {
        Identifier texture;
        boolean requested;
        long requestedAt;
        int ticket;
        long usedAt, retryAt;
    }

    // Reads big-endian 8-byte chunks from both sources, each XOR'd with the seed.
    private static long[] unpackLongs(int size, long seed, String first, String second)
            throws UnsupportedEncodingException {
        // size must match the total number of 8-byte chunks across both sources; otherwise idx
        // runs past the array or entries stay zero.
        long[] pool = new long[size];
        int idx = 0;
        String source = first;
        for (int pass = 0; pass < 2; pass++) {
            int off = 0;
            // A do-while, so each source yields at least one chunk.
            do {
                byte[] chunk = source.substring(off, off + 8).getBytes("");
                off += 8;
                long data = 0L;
                for (int k = 0; k < 8; k++) {
                    // Big-endian packing: bytes 01 02 03 04 05 06 07 08 become 0x0102030405060708
                    // before the seed is XORed in.
                    data = (data << 8) | (chunk[k] & 0xFFL);
                }
                pool[idx++] = data ^ seed;
            } while (off < source.length());
            source = second;
        }
        return pool;
    }

    /**
     * Maps n to a pool index and decodes that entry once, caching the interned result. Example: n
     * = 24931 is 0x6163, so the index is 0x6163 ^ 0x6163 = 0.
     */
    private static String decodeString(int n, int k) {
        int index = (n ^ 0x6163) & 0xFFFF;
        if (decodedStrings[index] == null) {
            char[] arr = encodedStrings[index].toCharArray();
            int shift;
            // The shift comes from a 256-entry table indexed by the low byte of the first encoded
            // char, before that char is itself decoded.
            switch (arr[0] & 0xFF) {
            case 0: shift = 77; break;
            case 1: shift = 63; break;
            case 2: shift = 161; break;
            case 3: shift = 73; break;
            case 4: shift = 72; break;
            case 5: shift = 216; break;
            case 6: shift = 184; break;
            case 7: shift = 32; break;
            case 8: shift = 8; break;
            case 9: shift = 59; break;
            case 10: shift = 88; break;
            case 11: shift = 137; break;
            case 12: shift = 159; break;
            case 13: shift = 109; break;
            case 14: shift = 112; break;
            case 15: shift = 102; break;
            case 16: shift = 123; break;
            case 17: shift = 53; break;
            case 18: shift = 28; break;
            case 19: shift = 58; break;
            case 20: shift = 4; break;
            case 21: shift = 39; break;
            case 22: shift = 201; break;
            case 23: shift = 170; break;
            case 24: shift = 139; break;
            case 25: shift = 212; break;
            case 26: shift = 223; break;
            case 27: shift = 176; break;
            case 28: shift = 235; break;
            case 29: shift = 215; break;
            case 30: shift = 227; break;
            case 31: shift = 14; break;
            case 32: shift = 94; break;
            case 33: shift = 119; break;
            case 34: shift = 96; break;
            case 35: shift = 82; break;
            case 36: shift = 89; break;
            case 37: shift = 111; break;
            case 38: shift = 219; break;
            case 39: shift = 182; break;
            case 40: shift = 248; break;
            case 41: shift = 242; break;
            case 42: shift = 103; break;
            case 43: shift = 247; break;
            case 44: shift = 198; break;
            case 45: shift = 149; break;
            case 46: shift = 136; break;
            case 47: shift = 29; break;
            case 48: shift = 122; break;
            case 49: shift = 98; break;
            case 50: shift = 3; break;
            case 51: shift = 231; break;
            case 52: shift = 192; break;
            case 53: shift = 160; break;
            case 54: shift = 40; break;
            case 55: shift = 208; break;
            case 56: shift = 188; break;
            case 57: shift = 152; break;
            case 58: shift = 117; break;
            case 59: shift = 124; break;
            case 60: shift = 65; break;
            case 61: shift = 150; break;
            case 62: shift = 35; break;
            case 63: shift = 217; break;
            case 64: shift = 222; break;
            case 65: shift = 243; break;
            case 66: shift = 43; break;
            case 67: shift = 249; break;
            case 68: shift = 106; break;
            case 69: shift = 25; break;
            case 70: shift = 154; break;
            case 71: shift = 186; break;
            case 72: shift = 108; break;
            case 73: shift = 75; break;
            case 74: shift = 131; break;
            case 75: shift = 91; break;
            case 76: shift = 12; break;
            case 77: shift = 87; break;
            case 78: shift = 13; break;
            case 79: shift = 42; break;
            case 80: shift = 207; break;
            case 81: shift = 46; break;
            case 82: shift = 142; break;
            case 83: shift = 85; break;
            case 84: shift = 90; break;
            case 85: shift = 0; break;
            case 86: shift = 22; break;
            case 87: shift = 7; break;
            case 88: shift = 79; break;
            case 89: shift = 113; break;
            case 90: shift = 55; break;
            case 91: shift = 57; break;
            case 92: shift = 226; break;
            case 93: shift = 31; break;
            case 94: shift = 148; break;
            case 95: shift = 240; break;
            case 96: shift = 49; break;
            case 97: shift = 183; break;
            case 98: shift = 74; break;
            case 99: shift = 97; break;
            case 100: shift = 10; break;
            case 101: shift = 206; break;
            case 102: shift = 130; break;
            case 103: shift = 86; break;
            case 104: shift = 164; break;
            case 105: shift = 214; break;
            case 106: shift = 166; break;
            case 107: shift = 24; break;
            case 108: shift = 143; break;
            case 109: shift = 177; break;
            case 110: shift = 246; break;
            case 111: shift = 180; break;
            case 112: shift = 20; break;
            case 113: shift = 200; break;
            case 114: shift = 195; break;
            case 115: shift = 189; break;
            case 116: shift = 146; break;
            case 117: shift = 6; break;
            case 118: shift = 36; break;
            case 119: shift = 244; break;
            case 120: shift = 26; break;
            case 121: shift = 1; break;
            case 122: shift = 101; break;
            case 123: shift = 121; break;
            case 124: shift = 95; break;
            case 125: shift = 210; break;
            case 126: shift = 92; break;
            case 127: shift = 191; break;
            case 128: shift = 51; break;
            case 129: shift = 239; break;
            case 130: shift = 16; break;
            case 131: shift = 104; break;
            case 132: shift = 171; break;
            case 133: shift = 9; break;
            case 134: shift = 238; break;
            case 135: shift = 30; break;
            case 136: shift = 140; break;
            case 137: shift = 204; break;
            case 138: shift = 126; break;
            case 139: shift = 205; break;
            case 140: shift = 251; break;
            case 141: shift = 127; break;
            case 142: shift = 185; break;
            case 143: shift = 151; break;
            case 144: shift = 133; break;
            case 145: shift = 17; break;
            case 146: shift = 67; break;
            case 147: shift = 15; break;
            case 148: shift = 157; break;
            case 149: shift = 179; break;
            case 150: shift = 181; break;
            case 151: shift = 225; break;
            case 152: shift = 230; break;
            case 153: shift = 213; break;
            case 154: shift = 153; break;
            case 155: shift = 110; break;
            case 156: shift = 100; break;
            case 157: shift = 147; break;
            case 158: shift = 202; break;
            case 159: shift = 21; break;
            case 160: shift = 19; break;
            case 161: shift = 114; break;
            case 162: shift = 221; break;
            case 163: shift = 78; break;
            case 164: shift = 218; break;
            case 165: shift = 41; break;
            case 166: shift = 64; break;
            case 167: shift = 245; break;
            case 168: shift = 138; break;
            case 169: shift = 66; break;
            case 170: shift = 167; break;
            case 171: shift = 175; break;
            case 172: shift = 62; break;
            case 173: shift = 60; break;
            case 174: shift = 224; break;
            case 175: shift = 116; break;
            case 176: shift = 68; break;
            case 177: shift = 50; break;
            case 178: shift = 158; break;
            case 179: shift = 128; break;
            case 180: shift = 220; break;
            case 181: shift = 105; break;
            case 182: shift = 162; break;
            case 183: shift = 23; break;
            case 184: shift = 134; break;
            case 185: shift = 5; break;
            case 186: shift = 93; break;
            case 187: shift = 125; break;
            case 188: shift = 52; break;
            case 189: shift = 234; break;
            case 190: shift = 33; break;
            case 191: shift = 209; break;
            case 192: shift = 237; break;
            case 193: shift = 76; break;
            case 194: shift = 199; break;
            case 195: shift = 229; break;
            case 196: shift = 27; break;
            case 197: shift = 34; break;
            case 198: shift = 44; break;
            case 199: shift = 135; break;
            case 200: shift = 18; break;
            case 201: shift = 193; break;
            case 202: shift = 232; break;
            case 203: shift = 254; break;
            case 204: shift = 47; break;
            case 205: shift = 163; break;
            case 206: shift = 252; break;
            case 207: shift = 178; break;
            case 208: shift = 56; break;
            case 209: shift = 71; break;
            case 210: shift = 69; break;
            case 211: shift = 38; break;
            case 212: shift = 155; break;
            case 213: shift = 120; break;
            case 214: shift = 141; break;
            case 215: shift = 197; break;
            case 216: shift = 81; break;
            case 217: shift = 145; break;
            case 218: shift = 187; break;
            case 219: shift = 54; break;
            case 220: shift = 233; break;
            case 221: shift = 99; break;
            case 222: shift = 83; break;
            case 223: shift = 190; break;
            case 224: shift = 129; break;
            case 225: shift = 196; break;
            case 226: shift = 61; break;
            case 227: shift = 156; break;
            case 228: shift = 2; break;
            case 229: shift = 11; break;
            case 230: shift = 168; break;
            case 231: shift = 132; break;
            case 232: shift = 84; break;
            case 233: shift = 107; break;
            case 234: shift = 144; break;
            case 235: shift = 115; break;
            case 236: shift = 165; break;
            case 237: shift = 70; break;
            case 238: shift = 250; break;
            case 239: shift = 48; break;
            case 240: shift = 118; break;
            case 241: shift = 173; break;
            case 242: shift = 241; break;
            case 243: shift = 203; break;
            case 244: shift = 228; break;
            case 245: shift = 174; break;
            case 246: shift = 169; break;
            case 247: shift = 172; break;
            case 248: shift = 37; break;
            case 249: shift = 194; break;
            case 250: shift = 253; break;
            case 251: shift = 236; break;
            case 252: shift = 211; break;
            case 253: shift = 80; break;
            case 254: shift = 45; break;
            default: shift = 255; break;
            }
            // The even key is the low byte of k minus shift, and the odd key is k's second byte
            // minus shift, each wrapped into 0..255. Example: k = 3406 is 0x0D4E, giving 78 and 13
            // before the shift is subtracted.
            int evenKey = (k & 0xFF) - shift;
            if (evenKey < 0) evenKey += 256;
            int oddKey = ((k & 0xFFFF) >>> 8) - shift;
            if (oddKey < 0) oddKey += 256;
            // Even and odd positions use separate chained keys. After each char, the key is
            // rotated right by 3 within 8 bits and mixed with the decoded char. Each char
            // therefore depends on every earlier char of the same parity, so a string must be
            // decoded whole from position 0.
            for (int j = 0; j < arr.length; j++) {
                if (j % 2 == 0) {
                    arr[j] = (char) (arr[j] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ arr[j]) & 0xFF;
                } else {
                    arr[j] = (char) (arr[j] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ arr[j]) & 0xFF;
                }
            }
            // Cached, so later calls with the same index skip the decode entirely.
            decodedStrings[index] = new String(arr).intern();
        }
        return decodedStrings[index];
    }

    /**
     * The index is n XOR the low 15 bits of k XOR 0x186D, and it must land in 0..15 to fit
     * keyTable and intCache. The value is that table entry XOR k, truncated to int and cached
     * after the first call.
     */
    private static int decodeInt(int n, long k) {
        int idx = n ^ (int) (k & 0x7FFFL) ^ 0x186D;
        if (intCache[idx] == null) {
            intCache[idx] = (int) (keyTable[idx] ^ k);
        }
        return intCache[idx];
    }

    private static long decodeLong(int n, long k) {
        // The index is the low 15 bits of n XOR the truncated k XOR 0x2586, and it must land in
        // 0..4 to fit longTable and longCache. The value is that table entry XOR k, cached after
        // the first call.
        int idx = (n ^ (int) k ^ 0x2586) & 0x7FFF;
        if (longCache[idx] == null) {
            longCache[idx] = longTable[idx] ^ k;
        }
        return longCache[idx];
    }
}
