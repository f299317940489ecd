package com.prinolia.perf;

import com.prinolia.config.FeatureToggle;
import com.prinolia.util.render.LeafBuffers;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;

import org.joml.Matrix4fc;

/**
 * Caches formatted text RUNS by content+position and records their quads once
 * (vanilla prepareText), replaying them on later frames.
 *
 * Identity-first fast path: a caller that already holds a stable
 * {@link FormattedCharSequence} skips the key-rebuild walk. The
 * {@link #ID_CACHE} maps each identity straight to its
 * {@link Entry}, so cache hits for that path are 1 IdentityHashMap
 * get + 1 replay.
 */
public final class TextLayoutCache {

    // ── constants decoded at class init ──
    private static final long TTL_MS;
    private static final int MAX_ENTRIES;
    private static final int MAX_ID_ENTRIES;
    private static final int MAX_KEY_CHARS;
    private static final int MAX_VARIANTS;
    private static final boolean VERTEX_REPLAY; // false: always draw through the visitor

    private static final Map<String, Entry> CACHE;
    /** Scratch key buffer reused across lookups to skip StringBuilder churn. */
    private static final StringBuilder KEY;
    private static long lastPurgeMs; // time of the last purge
    private static final IdentityHashMap<Style, String> STYLE_KEYS;
    private static final KeySink SINK;

    /** Identity-based fast-path cache: skip the string key for callers
     *  that already hold a stable {@link FormattedCharSequence}.
     *  Position + colour + shadow travel inside the {@link IdEntry} so a
     *  hit requires font, position, colour, shadow and background to
     *  match exactly — the same fields the string-keyed path encodes. */
    private static final IdentityHashMap<Object, IdEntry> ID_CACHE;

    private TextLayoutCache() { }

    /** Drops expired entries at most once per TTL. Callers supply the frame's clock. */
    private static void purgeExpired(long nowMs) {
        if (nowMs - lastPurgeMs < decodeLong(13349, 3167375926796906705L)) return;
        lastPurgeMs = nowMs;
        CACHE.values().removeIf(e -> nowMs - e.builtMs >= decodeLong(13349, 3167375926796906705L));
        ID_CACHE.values().removeIf(e -> nowMs - e.entry.builtMs >= decodeLong(13349, 3167375926796906705L));
    }

    /** Cheap cached style key. IdentityHashMap amortises the encoding
     *  across chars that share a style. */
    private static String styleKey(Style style) {
        String key = STYLE_KEYS.get(style);
        if (key == null) {
            if (STYLE_KEYS.size() > decodeInt(14520, 5724508420266355533L)) STYLE_KEYS.clear();
            key = Integer.toHexString(style.hashCode());
            STYLE_KEYS.put(style, key);
        }
        return key;
    }

    private static Entry leafIdentityHit(Object seq, Font font, float x, float y, int color, boolean dropShadow,
                                         int backgroundColor, long nowMs) {
        IdEntry head = ID_CACHE.get(seq);
        if (head == null) return null;
        for (int depth = 0; head != null && depth < 4; head = head.next, depth++) {
            if (head.matches(font, x, y, color, dropShadow, backgroundColor)) {
                if (nowMs - head.entry.builtMs >= decodeLong(13349, 3167375926796906705L)) return null; // stale
                return head.entry;
            }
        }
        return null;
    }

    private static void leafRememberIdentity(Object seq, Entry entry, Font font, float x, float y, int color, boolean dropShadow,
                                             int backgroundColor, long nowMs) {
        IdEntry head = ID_CACHE.get(seq);
        if (head == null && ID_CACHE.size() >= decodeInt(19966, 579685524944330240L)) { // bounded: purge before growing
            purgeExpired(nowMs);
            if (ID_CACHE.size() >= decodeInt(22559, 2026813645994724335L)) return;
        }
        IdEntry walker = head;
        while (walker != null && !walker.matches(font, x, y, color, dropShadow, backgroundColor)) {
            walker = walker.next;
        }
        if (walker != null) {
            walker.entry = entry;
            return;
        }
        IdEntry created = new IdEntry();
        created.font = font;
        created.x = x;
        created.y = y;
        created.color = color;
        created.shadow = dropShadow;
        created.bg = backgroundColor;
        created.entry = entry;
        created.next = head;
        ID_CACHE.put(seq, created);
        // keep at most four variants per identity
        IdEntry cursor = created;
        for (int depth = 1; cursor.next != null && depth < 4; depth++) cursor = cursor.next;
        cursor.next = null;
    }

    /** Returns true when the run was emitted (falls back to live draw if not). */
    public static boolean draw(Font font, FormattedCharSequence text, float x, float y, int color, boolean dropShadow,
                               Matrix4fc minecraftMatrix, LeafBuffers buffers, Font.DisplayMode displayMode,
                               int backgroundColor, int packedLight) {
        if (text == null || !RenderSystem.isOnRenderThread()) return false;
        long nowMs = System.currentTimeMillis();

        // Identity-keyed fast path: a stable FormattedCharSequence holder
        // doesn't need to walk its text to produce a key.
        Entry hit = leafIdentityHit(text, font, x, y, color, dropShadow, backgroundColor, nowMs);
        if (hit != null) return leafEmit(hit, buffers, minecraftMatrix, displayMode, packedLight);

        KEY.setLength(0);
        SINK.reset();
        text.accept(SINK);
        if (SINK.obfuscated || SINK.tooLong) return false;
        Entry fresh = leafEntry(font, text, x, y, color, dropShadow, backgroundColor, nowMs);
        if (fresh == null) return false;
        leafRememberIdentity(text, fresh, font, x, y, color, dropShadow, backgroundColor, nowMs);
        return leafEmit(fresh, buffers, minecraftMatrix, displayMode, packedLight);
    }

    /** Emits an entry by vertex replay, falling back to visiting the prepared text. */
    private static boolean leafEmit(Entry entry, LeafBuffers buffers, Matrix4fc matrix4fc,
                                    Font.DisplayMode mode, int packedLight) {
        if (VERTEX_REPLAY) {
            TextVertexReplay replay = entry.replays.get(mode);
            if (replay == null) {
                replay = TextVertexReplay.record(entry.prepared, mode, packedLight);
                entry.replays.put(mode, replay);
            }
            if (replay.replay(buffers, matrix4fc, packedLight)) return true;
        }
        entry.prepared.visit(TextVertexReplay.visitor(buffers, matrix4fc, mode, packedLight));
        return true;
    }

    private static Entry leafEntry(Font font, FormattedCharSequence seq, float x, float y, int color, boolean dropShadow,
                                   int backgroundColor, long nowMs) {
        KEY.append('\u0001');
        appendBits(Float.floatToIntBits(x));
        appendBits(Float.floatToIntBits(y));
        appendBits(color);
        appendBits(backgroundColor);
        KEY.append((char) (dropShadow ? decodeInt(16308, 4421168125590039628L) : decodeInt(867, 4803550963437490324L)));

        String key = KEY.toString();
        Entry existing = CACHE.get(key);
        if (existing != null) {
            // an entry of another font or an expired one is rebuilt in place
            if (existing.font == font) {
                if (nowMs - existing.builtMs < decodeLong(32649, 428335349933620095L)) return existing;
            }
        }
        // Dynamic text (unique each frame) must not grow memory without bound
        if (existing == null && CACHE.size() >= decodeInt(8657, 8608581358512796199L)) {
            purgeExpired(nowMs);
            if (CACHE.size() >= decodeInt(16928, 6363553380800270809L)) return null;
        }
        Entry fresh = new Entry();
        fresh.prepared = font.prepareText(seq, x, y, color, dropShadow, false, backgroundColor);
        fresh.font = font;
        fresh.builtMs = nowMs;
        CACHE.put(key, fresh);
        return fresh;
    }

    private static final class Entry {
        Font.PreparedText prepared;
        Font font;
        long builtMs;
        final EnumMap<Font.DisplayMode, TextVertexReplay> replays = new EnumMap<>(Font.DisplayMode.class);
    }

    private static final class IdEntry {
        Font font;
        float x, y; int color; boolean shadow; int bg;
        Entry entry;
        IdEntry next;
        boolean matches(Font f, float px, float py, int col, boolean sh, int bgc) {
            return font == f && x == px && y == py && color == col && shadow == sh && bg == bgc;
        }
    }

    private static final class KeySink implements FormattedCharSink {
        /** Longer keys are not cached; only the low int is used. */
        private static final long maxKeyLength = 0xc757eeb671b754a8L ^ 0x5e8bdff071b756a8L;
        Style lastStyle;
        boolean obfuscated;
        boolean tooLong;

        void reset() { lastStyle = null; obfuscated = false; tooLong = false; }

        @Override
        public boolean accept(int index, Style style, int codePoint) {
            if (KEY.length() > (int) maxKeyLength) { tooLong = true; return false; }
            if (style != lastStyle) {
                lastStyle = style;
                if (style.isObfuscated()) { obfuscated = true; return false; }
                KEY.append('\u0001').append(styleKey(style)).append('\u0002');
            }
            KEY.appendCodePoint(codePoint);
            return true;
        }
    }

    private static void appendBits(int bits) {
        KEY.append((char) (bits >>> decodeInt(31819, 8875059235940577200L))).append((char) bits);
    }

    private static int decodeInt(int literalId, long seed) {
        int cacheIndex = literalId ^ (int) (seed & 0x7fffL) ^ 0x53fc;
        if (intCache[cacheIndex] == null) intCache[cacheIndex] = (int) (intTable[cacheIndex] ^ seed);
        return intCache[cacheIndex];
    }

    private static long decodeLong(int literalId, long seed) {
        int cacheIndex = (literalId ^ (int) seed ^ 0x44f6) & 0x7fff;
        if (longCache[cacheIndex] == null) longCache[cacheIndex] = longTable[cacheIndex] ^ seed;
        return longCache[cacheIndex];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable o) throws T { throw (T) o; }

    private static final long[] intTable;
    private static final Integer[] intCache;
    private static final long[] longTable;
    private static final Long[] longCache;

    static {
        try {
            // string table: length-prefixed segments, XOR-decrypted
            String[] strings = new String[2];
            int count = 0;
            String blob = "";
            int blobLength = ""
                    .length();
            char segmentLength = '\u0015';
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 119;
                            break;
                        case 1:
                            mask = 51;
                            break;
                        case 2:
                            mask = 21;
                            break;
                        case 3:
                            mask = 18;
                            break;
                        case 4:
                            mask = 55;
                            break;
                        case 5:
                            mask = 94;
                            break;
                        default:
                            mask = 99;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (21 ^ mask));
                    j++;
                } while (j < chars.length);
                strings[count++] = new String(chars).intern();
                if ((pos += segmentLength) >= blobLength) break;
                segmentLength = blob.charAt(pos);
            }

            // int table: big-endian 8-byte chunks from two blobs, XOR-keyed
            long intKey = 2243376336896449266L;
            long[] ints = new long[13];
            int index = 0;
            String intBlob = "";
            int intBlobLength = ""
                    .length();
            int offset = 0;
            do {
                byte[] b = intBlob.substring(offset, offset += 8).getBytes("");
                long bits = (b[0] & 0xffL) << 56 | (b[1] & 0xffL) << 48 | (b[2] & 0xffL) << 40 | (b[3] & 0xffL) << 32
                        | (b[4] & 0xffL) << 24 | (b[5] & 0xffL) << 16 | (b[6] & 0xffL) << 8 | b[7] & 0xffL;
                ints[index++] = bits ^ intKey;
            } while (offset < intBlobLength);
            intBlob = "";
            intBlobLength = ""
                    .length();
            offset = 0;
            do {
                byte[] b = intBlob.substring(offset, offset += 8).getBytes("");
                long bits = (b[0] & 0xffL) << 56 | (b[1] & 0xffL) << 48 | (b[2] & 0xffL) << 40 | (b[3] & 0xffL) << 32
                        | (b[4] & 0xffL) << 24 | (b[5] & 0xffL) << 16 | (b[6] & 0xffL) << 8 | b[7] & 0xffL;
                ints[index++] = bits ^ intKey;
            } while (offset < intBlobLength);
            intTable = ints;
            intCache = new Integer[13];
            MAX_KEY_CHARS = decodeInt(28922, 6397756078618780416L);
            MAX_ID_ENTRIES = decodeInt(15753, 4145370600373087862L);
            MAX_ENTRIES = decodeInt(1816, 7845061016806675692L);
            MAX_VARIANTS = decodeInt(32577, 7218984563069725885L);

            // long table
            long longKey = 857458751824612389L;
            long[] longs = new long[3];
            int longIndex = 0;
            String longBlob = "";
            int longBlobLength = ""
                    .length();
            int longOffset = 0;
            do {
                byte[] b = longBlob.substring(longOffset, longOffset += 8).getBytes("");
                longs[longIndex++] = ((b[0] & 0xffL) << 56 | (b[1] & 0xffL) << 48 | (b[2] & 0xffL) << 40
                        | (b[3] & 0xffL) << 32 | (b[4] & 0xffL) << 24 | (b[5] & 0xffL) << 16
                        | (b[6] & 0xffL) << 8 | b[7] & 0xffL) ^ longKey;
            } while (longOffset < longBlobLength);
            longTable = longs;
            longCache = new Long[3];
            TTL_MS = decodeLong(883, 5042862801608165252L);
            VERTEX_REPLAY = FeatureToggle.isEnabled(strings[1], strings[0]);
            CACHE = new HashMap<>();
            KEY = new StringBuilder(decodeInt(27622, 8789510172705044507L));
            STYLE_KEYS = new IdentityHashMap<>();
            SINK = new KeySink();
            ID_CACHE = new IdentityHashMap<>();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
}
