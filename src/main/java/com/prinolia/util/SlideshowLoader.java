/*
 * Loads a slideshow of images for the client in the background and publishes them as registered
 * textures. startFetch starts one daemon thread that first prepares a fallback texture from a
 * bundled resource, then requests a JSON slide list, parses and sorts it, downloads each image
 * from permitted hosts, checks and rescales it, and re-encodes it under a byte cap. The decoded
 * images go to the client thread, which registers them as textures and swaps them into the
 * volatile list that getSlides returns. Constant strings and numbers come from packed tables
 * filled in the static initializer and read through decodeString, decodeInt and decodeLong.
 */
package com.prinolia.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

public final class SlideshowLoader {

    /**
     * Decoded lazily per index by decodeString; stringCache holds each result once it is computed,
     * and both arrays have the same length so one index addresses both.
     */
    private static final String[] strings;
    private static final String[] stringCache;
    /**
     * Raw values for decodeInt and decodeLong, stored before their key is applied; each Integer or
     * Long cache slot stays null until that index is first read.
     */
    private static final long[] intPool;
    private static final Integer[] intCache;
    private static final long[] longPool;
    private static final Long[] longCache;

    // Unpacks the encoded constant tables; decodeString, decodeInt and decodeLong read them lazily
    static {
        // This block must come before every other static field, since Java runs static
        // initializers in textual order and the fields from SHARED_HTTP on call the decode
        // methods, which read these tables.
        try {
            String[] unpacked = new String[39];
            // unpackStrings returns the next free index, so the second call appends its strings
            // after the first call's instead of overwriting them.
            int count = unpackStrings("", 14, 31, unpacked, 0);
            unpackStrings("", 5, 113, unpacked, count);
            strings = unpacked;
            stringCache = new String[39];

            long[] ints = new long[18];
            count = unpackLongs("", 3227902046751734996L, ints, 0);
            unpackLongs("", 3227902046751734996L, ints, count);
            intPool = ints;
            intCache = new Integer[18];

            long[] longs = new long[6];
            count = unpackLongs("", 8222886025735931857L, longs, 0);
            unpackLongs("", 8222886025735931857L, longs, count);
            longPool = longs;
            longCache = new Long[6];
        } catch (UnsupportedEncodingException e) {
            // The charset lookup in unpackLongs declares UnsupportedEncodingException, and a
            // static initializer cannot throw a checked exception, so it is wrapped here and class
            // loading fails.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Redirects are never followed, so a redirect reply comes back with its own status code and
     * fails the status checks in fetchSlides and download rather than leading to another host.
     */
    private static final HttpClient SHARED_HTTP = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(decodeLong(29992, 7514862449080614509L)))
        .followRedirects(HttpClient.Redirect.NEVER)
        .build();

    private static final String API_BASE = decodeString(-10442, 26557);
    private static final Set<String> ALLOWED_HOSTS = Set.of(decodeString(-10443, 7502));

    private static final int MAX_SLIDES = decodeInt(29378, 9006265571731606766L);
    private static final int MAX_IMAGE_DIM = decodeInt(22860, 8503894369131145074L);
    private static final int MAX_PNG_OUTPUT_BYTES = decodeInt(1974, 8883296066550790541L);

    public static final int ART_W = decodeInt(19577, 4937528159195345484L);
    public static final int ART_H = decodeInt(2462, 4353757792199309228L);

    /**
     * One published slide: a registered texture id plus its link, which is either the permitted
     * URL or an empty string and never null.
     */
    public static final class Slide {
        public final Identifier texture;
        public final String linkUrl;

        Slide(Identifier texture, SlideEntry entry) {
            this.texture = texture;
            this.linkUrl = entry.linkUrl;
        }
    }

    /**
     * All three are written by the fetch or client thread and read by render code, so volatile
     * makes each new value visible across threads without locking.
     */
    private static volatile boolean fetchStarted;
    /**
     * Starts as an empty list and is only ever replaced as a whole by an unmodifiable list, so
     * readers never see a partly built list.
     */
    private static volatile List<Slide> slides = Collections.emptyList();
    /**
     * Stays null until the client thread has registered the fallback texture, and also if loading
     * it fails.
     */
    private static volatile Identifier fallbackTex;

    private SlideshowLoader() {}

    public static Identifier getFallbackTexture() {
        return fallbackTex;
    }

    public static List<Slide> getSlides() {
        return slides;
    }

    /**
     * The check and the set are separate steps, so the flag keeps later calls from the same caller
     * from starting a second thread.
     */
    public static void startFetch() {
        if (fetchStarted) return;
        fetchStarted = true;
        Thread t = new Thread(SlideshowLoader::fetchSlides, decodeString(-10455, -12886));
        // A daemon thread does not keep the JVM running at shutdown while a download is still
        // waiting.
        t.setDaemon(true);
        t.start();
    }

    private static void fetchSlides() {
        // The fallback is prepared first and does not depend on the network, so it is queued even
        // when every later step fails.
        loadFallbackTexture();

        try {
            HttpRequest req = HttpRequest.newBuilder()
                .uri(URI.create(decodeString(-10438, 24851)))
                .timeout(Duration.ofSeconds(decodeLong(15327, 2073808782903308444L)))
                .GET()
                .build();

            // One-element array used as an out-parameter that Fetcher.fetch fills with the body; a
            // null entry is treated like a failed request.
            String[] responseBody = new String[1];
            int status = Fetcher.fetch(SHARED_HTTP, req, decodeLong(18714, 3533714215961166430L), responseBody);

            if (status != decodeInt(21692, 1351026057017797254L) || responseBody[0] == null) {
                System.err.println(decodeString(-10461, 18284) + status);
                return;
            }

            List<SlideEntry> entries = parseSlides(responseBody[0]);
            if (entries.isEmpty()) {
                System.err.println(decodeString(-10450, 13837));
                return;
            }

            List<DecodedSlide> decoded = new ArrayList<DecodedSlide>(entries.size());
            // Slides whose download or decode fails are skipped one by one, so a single bad image
            // does not cancel the whole batch.
            for (SlideEntry entry : entries) {
                byte[] data = download(SHARED_HTTP, entry.imageUrl);
                if (data == null) continue;

                NativeImage img;
                try {
                    img = NativeImage.read(new ByteArrayInputStream(data));
                } catch (Throwable t) {
                    System.err.println(decodeString(-10436, 31160) + t.getMessage());
                    continue;
                }

                decoded.add(new DecodedSlide(entry, img));
            }

            if (decoded.isEmpty()) {
                System.err.println(decodeString(-10451, -8269));
                return;
            }

            Minecraft mc = Minecraft.getInstance();
            // Texture creation and registration are handed to the client thread through execute,
            // so the fetch thread never touches the texture manager.
            mc.execute(() -> publishSlides(decoded));
        } catch (Exception e) {
            System.err.println(decodeString(-10466, 31413) + e.getMessage());
        }
    }

    /**
     * Returns re-encoded image bytes, or null after logging if any check fails. The URL must start
     * with the expected prefix, parse to a host, and that host lowercased must be in
     * ALLOWED_HOSTS. The reply must have the expected status, and its body, read up to a cap, must
     * pass processImage.
     */
    private static byte[] download(HttpClient httpClient, String url) {
        try {
            if (!url.startsWith(decodeString(-10465, 3679))) {
                System.err.println(decodeString(-10454, 12522) + url);
                return null;
            }
            String host;
            try {
                host = URI.create(url).getHost();
            } catch (Exception e) {
                System.err.println(decodeString(-10458, 3180) + e.getMessage());
                return null;
            }
            if (host == null || !ALLOWED_HOSTS.contains(host.toLowerCase(Locale.ROOT))) {
                System.err.println(decodeString(-10433, -18645) + host);
                return null;
            }

            HttpRequest req = HttpRequest.newBuilder()
                .uri(URI.create(url))
                .timeout(Duration.ofSeconds(decodeLong(15934, 9004883442024936830L)))
                .GET()
                .build();

            HttpResponse<InputStream> resp = httpClient.send(req, HttpResponse.BodyHandlers.ofInputStream());
            if (resp.statusCode() != decodeInt(6797, 5659166858606896315L)) {
                System.err.println(decodeString(-10441, -535) + resp.statusCode());
                // The body stream is closed on the error path so the connection is released even
                // though the body is never read.
                resp.body().close();
                return null;
            }

            // readLimited bounds how much is read from the stream; a null result or one shorter
            // than the minimum length is rejected.
            byte[] data = Fetcher.readLimited(resp.body(), decodeLong(32396, 1063583228861003214L));
            if (data == null || data.length < decodeInt(21692, 1351026057017797254L)) {
                System.err.println(decodeString(-10463, 2303));
                return null;
            }

            byte[] result = processImage(data);
            if (result == null) {
                System.err.println(decodeString(-10447, -4992));
            }
            return result;
        } catch (Exception e) {
            System.err.println(decodeString(-10440, -24259) + e.getMessage());
            return null;
        }
    }

    /**
     * Runs on the client thread. Each slide's index comes from result.size(), so texture names
     * stay contiguous even when an earlier registration failed. The list is only replaced when at
     * least one slide registered; otherwise the earlier list stays in place.
     */
    private static void publishSlides(List<DecodedSlide> decoded) {
        List<Slide> result = new ArrayList<Slide>(decoded.size());
        for (DecodedSlide slide : decoded) {
            Identifier id = registerTexture(slide.img, result.size());
            if (id != null) {
                result.add(new Slide(id, slide.entry));
            }
        }
        if (!result.isEmpty()) {
            slides = Collections.unmodifiableList(result);
        }
    }

    /**
     * Validates, rescales and re-encodes image bytes, returning null on any failure. The first
     * pass reads only the header dimensions through an ImageReader, so an oversized image is
     * rejected before its pixels are decoded and allocated. The second pass decodes fully, checks
     * the size again, fills the fixed output frame through scaleCover and writes it into a
     * LimitedBuffer that caps the output size.
     */
    private static byte[] processImage(byte[] data) {
        try {
            try (ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
                if (iis == null) return null;
                Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
                if (!readers.hasNext()) return null;
                ImageReader reader = readers.next();
                try {
                    // seekForwardOnly and ignoreMetadata are both true, so the reader only moves
                    // forward and skips metadata while reading the dimensions.
                    reader.setInput(iis, true, true);
                    int w = reader.getWidth(0);
                    int h = reader.getHeight(0);
                    if (w <= 0 || h <= 0
                        || w > decodeInt(15553, 5292930443951522558L)
                        || h > decodeInt(15496, 7830087919272116916L)) {
                        System.err.println(decodeString(-10439, 18867) + w + "" + h);
                        return null;
                    }
                } finally {
                    // dispose runs even on an early return so the reader releases its resources;
                    // the stream itself is closed by try-with-resources.
                    reader.dispose();
                }
            }

            // The header check consumed the first stream, so a new stream over the same bytes is
            // opened for the full decode.
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
            if (src == null) return null;
            if (src.getWidth() > decodeInt(15496, 7830087919272116916L)
                || src.getHeight() > decodeInt(15496, 7830087919272116916L)) return null;

            BufferedImage rgba = scaleCover(src);

            LimitedBuffer buf = new LimitedBuffer(
                decodeInt(29240, 7301839614802660352L),
                decodeInt(15617, 2565183071091409714L)
            );
            if (!ImageIO.write(rgba, decodeString(-10468, -3331), buf)) return null;
            return buf.toByteArray();
        } catch (RuntimeException e) {
            // LimitedBuffer reports overflow as a RuntimeException wrapping
            // LimitExceededException, so the cause is checked to tell a size overrun from other
            // runtime failures.
            if (e.getCause() instanceof LimitedBuffer.LimitExceededException) {
                System.err.println(decodeString(-10464, 32543));
                return null;
            }
            System.err.println(decodeString(-10456, 22442) + e.getMessage());
            return null;
        } catch (Exception e) {
            System.err.println(decodeString(-10448, 1830) + e.getMessage());
            return null;
        }
    }

    /**
     * Scales so the source covers the whole frame and then centres it, cropping the overflow
     * evenly on both sides. Taking the larger of the two ratios makes both scaled sides at least
     * the frame size: for a 1000x500 source, sx = 0.736 and sy = 0.512, so s = 0.736 and the image
     * is drawn at 736x368, with a negative y offset that trims the extra height.
     */
    private static BufferedImage scaleCover(BufferedImage src) {
        BufferedImage out = new BufferedImage(decodeInt(12169, 8431164974835225012L), decodeInt(219, 6137772180049002210L), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            double sx = 736.0 / src.getWidth();
            double sy = 256.0 / src.getHeight();
            double s = Math.max(sx, sy);
            // Math.ceil rounds up so rounding never leaves a one-pixel uncovered strip at the
            // edge.
            int scaledW = (int) Math.ceil(src.getWidth() * s);
            int scaledH = (int) Math.ceil(src.getHeight() * s);
            int x = (decodeInt(21182, 5929585777578978442L) - scaledW) / 2;
            int y = (decodeInt(11443, 2326367859716936323L) - scaledH) / 2;
            g.drawImage(src, x, y, scaledW, scaledH, null);
        } finally {
            // dispose releases the Graphics2D even if drawing throws.
            g.dispose();
        }
        return out;
    }

    /**
     * Any exception while parsing discards the entries collected so far and returns an empty list,
     * which fetchSlides treats as nothing to show.
     */
    private static List<SlideEntry> parseSlides(String json) {
        List<SlideEntry> entries = new ArrayList<SlideEntry>();
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) return entries;
            JsonElement slidesEl = root.getAsJsonObject().get(decodeString(-10472, -14251));
            if (slidesEl == null || !slidesEl.isJsonArray()) return entries;

            for (JsonElement el : slidesEl.getAsJsonArray()) {
                // Elements that are not objects, or that lack a non-blank image URL, are skipped
                // without failing the rest of the array.
                if (!el.isJsonObject()) continue;
                JsonObject obj = el.getAsJsonObject();
                String imageUrl = getString(obj, decodeString(-10449, -23013));
                if (imageUrl.isBlank()) continue;

                // A slot value that is missing, null, not numeric or not positive ends up as the
                // default slot value.
                int slot = 0;
                try {
                    if (obj.has(decodeString(-10462, -22511)) && !obj.get(decodeString(-10445, 5217)).isJsonNull()) {
                        slot = obj.get(decodeString(-10445, 5217)).getAsInt();
                    }
                } catch (Exception e) {
                    slot = 0;
                }
                if (slot <= 0) slot = decodeInt(8525, 3483103534890180448L);

                String linkUrl = getString(obj, decodeString(-10467, 17966));
                linkUrl = sanitizeLinkUrl(linkUrl);
                entries.add(new SlideEntry(slot, imageUrl, linkUrl));
            }
        } catch (Exception e) {
            return Collections.emptyList();
        }

        // List.sort is stable, so entries with equal slots keep their order from the JSON.
        entries.sort((a, b) -> Integer.compare(a.slot, b.slot));
        // Sorting comes before truncation, so the entries kept are the ones with the lowest slots.
        if (entries.size() > decodeInt(24089, 7058123693961388072L)) {
            entries = new ArrayList<SlideEntry>(entries.subList(0, decodeInt(814, 3580003376767827225L)));
        }

        return entries;
    }

    /**
     * Returns an empty string for a missing, null or non-primitive value or on any error, so
     * callers never receive null.
     */
    private static String getString(JsonObject json, String key) {
        try {
            if (!json.has(key) || json.get(key).isJsonNull()) return "";
            JsonElement el = json.get(key);
            if (!el.isJsonPrimitive()) return "";
            return el.getAsString();
        } catch (Exception e) {
            return "";
        }
    }

    private static final Set<String> ALLOWED_LINK_HOSTS = Set.of(
        decodeString(-10435, -1850),
        decodeString(-10446, -7470),
        decodeString(-10460, 20612),
        decodeString(-10437, -23040)
    );

    /**
     * Returns the URL unchanged only when it has the required prefix and its lowercased host is in
     * ALLOWED_LINK_HOSTS; every other case, including null and unparsable input, yields an empty
     * string.
     */
    private static String sanitizeLinkUrl(String url) {
        if (url == null || url.isEmpty()) return "";
        if (!url.startsWith(decodeString(-10444, 4567))) return "";
        String host;
        try {
            host = URI.create(url).getHost();
        } catch (Exception e) {
            return "";
        }
        if (host != null && ALLOWED_LINK_HOSTS.contains(host.toLowerCase(Locale.ROOT))) return url;
        return "";
    }

    /**
     * Carries a decoded image from the fetch thread to publishSlides on the client thread,
     * together with its entry.
     */
    private static final class DecodedSlide {
        final SlideEntry entry;
        final NativeImage img;

        DecodedSlide(SlideEntry entry, NativeImage img) {
            this.entry = entry;
            this.img = img;
        }
    }

    private static final class SlideEntry {
        final int slot;
        final String imageUrl;
        final String linkUrl;

        SlideEntry(int slot, String imageUrl, String linkUrl) {
            this.slot = slot;
            this.imageUrl = imageUrl;
            this.linkUrl = linkUrl;
        }
    }

    /**
     * Wraps the image in a DynamicTexture and registers it under a name built from the given
     * index. On failure the image is closed here, because no texture has taken it over to free its
     * native memory, and null is returned so callers skip the slide.
     */
    private static Identifier registerTexture(NativeImage img, int index) {
        try {
            String texName = decodeString(-10459, -10312) + index;
            DynamicTexture tex = new DynamicTexture(() -> decodeString(-10469, -23670), img);
            Identifier id = Identifier.fromNamespaceAndPath(decodeString(-10434, -3033), texName);
            Minecraft.getInstance().getTextureManager().register(id, tex);
            TextureTracker.track(tex);
            return id;
        } catch (Exception e) {
            System.err.println(decodeString(-10452, -21621) + e.getMessage());
            img.close();
            return null;
        }
    }

    /**
     * Reads a bundled resource with a length cap and runs it through processImage, so the fallback
     * has the same frame size as downloaded slides. Registration is queued on the client thread,
     * which then sets fallbackTex; any failure is logged and leaves fallbackTex null.
     */
    private static void loadFallbackTexture() {
        try {
            Identifier resourceId = Identifier.fromNamespaceAndPath(decodeString(-10471, 18391), decodeString(-10457, -26095));
            try (InputStream is = Minecraft.getInstance().getResourceManager().open(resourceId)) {
                byte[] data = Fetcher.readLimited(is, decodeLong(12430, 8448978560261356495L));
                byte[] converted = processImage(data);
                if (converted == null) return;

                NativeImage img = NativeImage.read(new ByteArrayInputStream(converted));
                Minecraft.getInstance().execute(() -> {
                    fallbackTex = registerTexture(img, decodeInt(814, 3580003376767827225L));
                });
            }
        } catch (Exception e) {
            System.err.println(decodeString(-10453, 16641) + e.getMessage());
        }
    }

    /**
     * ByteArrayOutputStream that refuses to grow past limit. Its write methods cannot declare
     * IOException, so an overrun is thrown as a RuntimeException whose cause is
     * LimitExceededException, which processImage unwraps.
     */
    private static final class LimitedBuffer extends ByteArrayOutputStream {
        private final int limit;

        LimitedBuffer(int initial, int limit) {
            super(initial);
            this.limit = limit;
        }

        @Override
        public synchronized void write(int b) {
            if (count + 1 > limit) {
                throw new RuntimeException(new LimitExceededException(limit));
            }
            super.write(b);
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            // The sum is taken as long so that a large len cannot wrap an int past the check:
            // 2000000000 plus 500000000 overflows to a negative int but is 2500000000 as a long.
            if ((long) count + len > limit) {
                throw new RuntimeException(new LimitExceededException(limit));
            }
            super.write(b, off, len);
        }

        static final class LimitExceededException extends IOException {
            private static final String MESSAGE_PREFIX;

            static {
                // Builds MESSAGE_PREFIX by XORing each char with 127 combined with a seven-entry
                // mask that repeats by position.
                char[] chars = "".toCharArray();
                int[] mask = {41, 79, 2, 81, 27, 125, 37};
                int i = 0;
                do {
                    chars[i] = (char) (chars[i] ^ (127 ^ mask[i % 7]));
                    i++;
                } while (i < chars.length);
                MESSAGE_PREFIX = new String(chars).intern();
            }

            LimitExceededException(int limit) {
                super(MESSAGE_PREFIX + limit);
            }
        }
    }

    // Splits the packed text into length-prefixed chunks and XOR-decodes each one
    private static int unpackStrings(String packed, int firstLength, int xorKey, String[] out, int start) {
        int[] mask = {58, 106, 118, 127, 106, 112, 48};
        int count = start;
        // The first chunk's length is passed in; each later length is the single char stored right
        // after the previous chunk. For example, with firstLength 3 the text abc, then char 2,
        // then de yields the two chunks abc and de.
        int chunkLength = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (xorKey ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            out[count++] = new String(chars).intern();
            pos += chunkLength;
            // Stops once the position reaches the end of the text and returns the next free index
            // in out.
            if (pos >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }

    // Reads big-endian 8-byte groups from the packed text and XORs each with the key
    private static int unpackLongs(String packed, long xorKey, long[] out, int start) throws UnsupportedEncodingException {
        int count = start;
        int pos = 0;
        do {
            // Each group covers exactly eight chars, which become the bytes that form one long.
            byte[] bytes = packed.substring(pos, pos + 8).getBytes("");
            // Bytes are masked with 0xff before shifting so a negative byte does not sign-extend
            // into the higher bits; bytes 1, 0, 0, 0, 0, 0, 0, 0 give 1 shifted left by 56.
            long value = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
            out[count++] = value ^ xorKey;
            pos += 8;
        } while (pos < packed.length());
        return count;
    }

    private static String decodeString(int index, int key) {
        // The index is XORed with a constant and masked to 16 bits to select the table slot, so
        // callers pass the transformed value rather than the slot number.
        int tableIdx = (index ^ 0xffffd73d) & 65535;
        if (stringCache[tableIdx] == null) {
            char[] chars = strings[tableIdx].toCharArray();
            // The seed comes from a fixed table keyed on the low byte of the first char.
            int seed = switch (chars[0] & 255) { case 0 -> 122; case 1 -> 12; case 2 -> 15; case 3 -> 52; case 4 -> 32; case 5 -> 23; case 6 -> 255; case 7 -> 212; case 8 -> 188; case 9 -> 35; case 10 -> 22; case 11 -> 55; case 12 -> 225; case 13 -> 215; case 14 -> 33; case 15 -> 189; case 16 -> 93; case 17 -> 177; case 18 -> 92; case 19 -> 7; case 20 -> 63; case 21 -> 141; case 22 -> 6; case 23 -> 14; case 24 -> 60; case 25 -> 133; case 26 -> 44; case 27 -> 83; case 28 -> 9; case 29 -> 176; case 30 -> 72; case 31 -> 39; case 32 -> 168; case 33 -> 172; case 34 -> 235; case 35 -> 173; case 36 -> 136; case 37 -> 18; case 38 -> 162; case 39 -> 130; case 40 -> 75; case 41 -> 137; case 42 -> 56; case 43 -> 20; case 44 -> 62; case 45 -> 3; case 46 -> 146; case 47 -> 119; case 48 -> 107; case 49 -> 77; case 50 -> 182; case 51 -> 233; case 52 -> 190; case 53 -> 249; case 54 -> 237; case 55 -> 198; case 56 -> 13; case 57 -> 199; case 58 -> 175; case 59 -> 210; case 60 -> 110; case 61 -> 16; case 62 -> 45; case 63 -> 221; case 64 -> 163; case 65 -> 234; case 66 -> 196; case 67 -> 71; case 68 -> 135; case 69 -> 47; case 70 -> 153; case 71 -> 143; case 72 -> 214; case 73 -> 156; case 74 -> 106; case 75 -> 123; case 76 -> 78; case 77 -> 191; case 78 -> 244; case 79 -> 87; case 80 -> 19; case 81 -> 204; case 82 -> 50; case 83 -> 208; case 84 -> 4; case 85 -> 185; case 86 -> 66; case 87 -> 243; case 88 -> 144; case 89 -> 114; case 90 -> 180; case 91 -> 2; case 92 -> 160; case 93 -> 227; case 94 -> 69; case 95 -> 230; case 96 -> 206; case 97 -> 103; case 98 -> 152; case 99 -> 82; case 100 -> 116; case 101 -> 223; case 102 -> 67; case 103 -> 111; case 104 -> 166; case 105 -> 224; case 106 -> 79; case 107 -> 131; case 108 -> 150; case 109 -> 226; case 110 -> 138; case 111 -> 247; case 112 -> 113; case 113 -> 164; case 114 -> 40; case 115 -> 68; case 116 -> 187; case 117 -> 219; case 118 -> 100; case 119 -> 229; case 120 -> 70; case 121 -> 96; case 122 -> 129; case 123 -> 73; case 124 -> 158; case 125 -> 21; case 126 -> 147; case 127 -> 101; case 128 -> 167; case 129 -> 10; case 130 -> 61; case 131 -> 27; case 132 -> 86; case 133 -> 151; case 134 -> 117; case 135 -> 41; case 136 -> 132; case 137 -> 148; case 138 -> 195; case 139 -> 218; case 140 -> 24; case 141 -> 186; case 142 -> 139; case 143 -> 154; case 144 -> 209; case 145 -> 58; case 146 -> 89; case 147 -> 108; case 148 -> 193; case 149 -> 194; case 150 -> 120; case 151 -> 38; case 152 -> 207; case 153 -> 0; case 154 -> 179; case 155 -> 181; case 156 -> 127; case 157 -> 97; case 158 -> 94; case 159 -> 43; case 160 -> 174; case 161 -> 149; case 162 -> 252; case 163 -> 241; case 164 -> 254; case 165 -> 217; case 166 -> 231; case 167 -> 53; case 168 -> 65; case 169 -> 165; case 170 -> 37; case 171 -> 99; case 172 -> 128; case 173 -> 102; case 174 -> 36; case 175 -> 64; case 176 -> 29; case 177 -> 251; case 178 -> 238; case 179 -> 220; case 180 -> 8; case 181 -> 192; case 182 -> 81; case 183 -> 222; case 184 -> 112; case 185 -> 98; case 186 -> 211; case 187 -> 140; case 188 -> 25; case 189 -> 48; case 190 -> 145; case 191 -> 245; case 192 -> 125; case 193 -> 31; case 194 -> 17; case 195 -> 105; case 196 -> 59; case 197 -> 121; case 198 -> 54; case 199 -> 240; case 200 -> 157; case 201 -> 171; case 202 -> 216; case 203 -> 253; case 204 -> 95; case 205 -> 90; case 206 -> 42; case 207 -> 202; case 208 -> 142; case 209 -> 170; case 210 -> 205; case 211 -> 30; case 212 -> 80; case 213 -> 228; case 214 -> 26; case 215 -> 28; case 216 -> 183; case 217 -> 11; case 218 -> 34; case 219 -> 91; case 220 -> 49; case 221 -> 178; case 222 -> 155; case 223 -> 51; case 224 -> 74; case 225 -> 1; case 226 -> 109; case 227 -> 169; case 228 -> 201; case 229 -> 161; case 230 -> 124; case 231 -> 76; case 232 -> 203; case 233 -> 246; case 234 -> 232; case 235 -> 57; case 236 -> 159; case 237 -> 213; case 238 -> 242; case 239 -> 88; case 240 -> 118; case 241 -> 85; case 242 -> 46; case 243 -> 5; case 244 -> 126; case 245 -> 197; case 246 -> 239; case 247 -> 115; case 248 -> 184; case 249 -> 236; case 250 -> 248; case 251 -> 200; case 252 -> 250; case 253 -> 84; case 254 -> 104; default -> 134; };
            // Two running keys are formed from the low and high bytes of key minus the seed,
            // wrapped into 0 to 255: a low byte of 10 with seed 20 gives -10, then 246.
            int lk = (key & 255) - seed;
            if (lk < 0) lk += 256;
            int uk = ((key & 65535) >>> 8) - seed;
            if (uk < 0) uk += 256;
            // Even positions use the low key and odd positions the high key. After each char, its
            // key is rotated right by 3 within 8 bits, so 1 becomes 32, and XORed with the decoded
            // char, so every char affects the key for the next one in its lane.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] ^= lk;
                    lk = (lk >>> 3 | lk << 5) & 255;
                    lk ^= chars[i] & 255;
                } else {
                    chars[i] ^= uk;
                    uk = (uk >>> 3 | uk << 5) & 255;
                    uk ^= chars[i] & 255;
                }
            }
            stringCache[tableIdx] = new String(chars).intern();
        }
        return stringCache[tableIdx];
    }

    private static int decodeInt(int index, long key) {
        // The slot comes from XORing the index with the low 15 bits of key and a constant, with no
        // masking, so a wrong index or key pair gives an out-of-range array index.
        int tableIdx = index ^ (int) (key & 32767) ^ 0x7e3d;
        if (intCache[tableIdx] == null) {
            intCache[tableIdx] = (int) (intPool[tableIdx] ^ key);
        }
        return intCache[tableIdx];
    }

    private static long decodeLong(int index, long key) {
        // Like decodeInt, but the slot is masked to 15 bits and the full long key is XORed into
        // the stored value.
        int tableIdx = (index ^ (int) key ^ 19265) & 32767;
        if (longCache[tableIdx] == null) {
            longCache[tableIdx] = longPool[tableIdx] ^ key;
        }
        return longCache[tableIdx];
    }
}
