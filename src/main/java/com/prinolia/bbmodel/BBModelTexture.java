/*
 * Turns a model's embedded image bytes into a registered GPU texture, plus the per-texture data a
 * renderer needs to pick animation frames and texture coordinates. `prepare` decodes the bytes
 * into a `NativeImage` and decides two flags. The first, smooth, comes from a block-sampling
 * continuity test. The second, blended, comes from a scan for partly transparent texels. `upload`
 * then wraps the image in a `DynamicTexture` and registers it under a derived `Identifier`.
 * `register` chains the two steps. Text and numeric values come from static tables decoded once in
 * the class initializer and cached by three lookup helpers.
 */
package com.prinolia.bbmodel;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/** Uploads decoded BBModel textures to dynamic GPU textures. */
public final class BBModelTexture {
    private static final int MIN_SMOOTH_BLOCK;
    private static final long MS_PER_TICK;

    /** Per-string key offsets, indexed by the low byte of the first encoded char. */
    private static final int[] STRING_KEY_OFFSETS = {
        99, 67, 201, 212, 6, 157, 118, 160, 40, 50, 74, 223, 4, 58, 107, 217,
        112, 78, 232, 154, 170, 227, 110, 138, 224, 20, 25, 76, 101, 91, 121, 185,
        141, 172, 82, 180, 47, 191, 241, 48, 231, 161, 65, 213, 114, 14, 117, 211,
        11, 153, 31, 111, 69, 250, 144, 21, 203, 71, 243, 186, 181, 200, 63, 204,
        222, 49, 238, 134, 62, 188, 18, 236, 196, 19, 159, 248, 7, 140, 218, 210,
        90, 87, 33, 32, 46, 183, 182, 129, 247, 175, 60, 39, 2, 72, 92, 83,
        37, 208, 44, 192, 176, 5, 55, 168, 109, 184, 229, 125, 104, 75, 249, 1,
        216, 230, 89, 253, 23, 86, 61, 177, 221, 199, 242, 155, 80, 207, 133, 12,
        126, 54, 219, 96, 156, 246, 0, 81, 233, 10, 93, 190, 174, 164, 235, 252,
        152, 98, 137, 57, 77, 97, 38, 66, 143, 146, 240, 88, 24, 95, 220, 123,
        173, 194, 206, 215, 245, 158, 135, 166, 68, 119, 149, 103, 151, 116, 178, 73,
        9, 108, 254, 84, 239, 30, 202, 127, 128, 142, 45, 115, 244, 106, 43, 3,
        162, 234, 15, 13, 187, 26, 113, 52, 226, 27, 169, 150, 16, 189, 163, 171,
        139, 193, 255, 131, 29, 35, 198, 94, 70, 228, 225, 147, 8, 130, 251, 209,
        237, 145, 179, 28, 42, 165, 195, 214, 64, 85, 132, 205, 17, 79, 56, 100,
        197, 120, 41, 167, 34, 105, 36, 136, 51, 124, 122, 102, 148, 22, 53, 59
    };

    private static final String[] encryptedStrings;
    private static final String[] stringCache;
    private static final long[] intTable;
    private static final Integer[] intCache;
    private static final long[] longTable;
    private static final Long[] longCache;

    // Decodes the packed string and constant tables used by the lookups below.
    static {
        // Splits the first blob into segments, XORs each char with `blobKey ^ charKeys[j % 7]` and
        // reads the next segment's length from the char that follows. It then switches once to a
        // second blob with length 8 and key 86, and stops after that blob is used up.
        try {
            String[] strings = new String[6];
            int count = 0;
            String blob = "";
            int blobLength = "".length();
            int segmentLength = 4;
            int blobKey = 64;
            boolean secondBlob = false;
            int pos = -1;
            int[] charKeys = { 111, 11, 124, 100, 102, 77, 12 };
            while (true) {
                pos++;
                char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
                int j = 0;
                do {
                    chars[j] = (char) (chars[j] ^ (blobKey ^ charKeys[j % 7]));
                    j++;
                } while (j < chars.length);
                strings[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos < blobLength) {
                    segmentLength = blob.charAt(pos);
                } else if (!secondBlob) {
                    blob = "";
                    blobLength = "".length();
                    segmentLength = 8;
                    blobKey = 86;
                    secondBlob = true;
                    pos = -1;
                } else {
                    break;
                }
            }
            // `stringCache` has the same six slots as `encryptedStrings`, so `decryptString` can
            // index both with one value.
            encryptedStrings = strings;
            stringCache = new String[6];

            // Reads eight bytes at a time into one long, first byte highest, XORed with `intKey`,
            // over two data parts. Entries that `intConstant` reads are XORed again with that
            // call's key.
            long intKey = 7828918059735919185L;
            long[] ints = new long[39];
            int intIndex = 0;
            String intData = "";
            int intDataLength = "".length();
            int offset = 0;
            boolean secondPart = false;
            while (true) {
                byte[] bytes = intData.substring(offset, offset + 8).getBytes("");
                offset += 8;
                ints[intIndex++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ intKey;
                if (offset >= intDataLength) {
                    if (secondPart) break;
                    intData = "";
                    intDataLength = "".length();
                    offset = 0;
                    secondPart = true;
                }
            }
            intTable = ints;
            intCache = new Integer[39];
            // `intConstant` needs `intTable` and `intCache`, so this must follow their assignment;
            // moving it earlier would hit null arrays.
            MIN_SMOOTH_BLOCK = intConstant(1879, 475255039420384568L);

            long longKey = 466699676887289863L;
            long[] longs = new long[2];
            int longIndex = 0;
            String longData = "";
            int longDataLength = "".length();
            int longOffset = 0;
            do {
                byte[] bytes = longData.substring(longOffset, longOffset + 8).getBytes("");
                longOffset += 8;
                longs[longIndex++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ longKey;
            } while (longOffset < longDataLength);
            longTable = longs;
            longCache = new Long[2];
            // Like `MIN_SMOOTH_BLOCK`, this must come after `longTable` and `longCache` are set.
            MS_PER_TICK = longConstant(20303, 5978279006243433377L);
        } catch (UnsupportedEncodingException e) {
            // Any failure here leaves the class unusable, because every later lookup depends on
            // these tables.
            throw new ExceptionInInitializerError(e);
        }
    }

    public static BBModelTexture register(String name, int idx, BBModel.Texture texture) {
        // Uses the same default detail level that `defaultLinear` falls back to when given zero or
        // less.
        return register(name, idx, texture, intConstant(17250, 8228459940311630130L));
    }

    public static BBModelTexture register(
        String name, int idx, BBModel.Texture texture, int detailLevel
    ) {
        return upload(name, idx, texture, prepare(texture, detailLevel));
    }

    public static Prepared prepare(BBModel.Texture texture, int detailLevel) {
        // Null or empty image bytes give null, which `upload` in turn passes through as null.
        if (texture == null || texture.decodedPng == null || texture.decodedPng.length == 0) return null;
        NativeImage img = null;
        try {
            img = NativeImage.read(new ByteArrayInputStream(texture.decodedPng));
            Pixels pixels = pixels(img);
            // When `hasWideAlpha` matches, the bytes are decoded a second time with ImageIO, so
            // alpha is judged at the raster's own sample size rather than through the
            // `NativeImage` pixel value.
            boolean blended = hasWideAlpha(texture.decodedPng)
                ? hasPartlyTransparentTexels(ImageIO.read(new MemoryCacheImageInputStream(
                    new ByteArrayInputStream(texture.decodedPng))))
                : hasPartlyTransparentTexels(pixels);
            // On success the `Prepared` owns the open image. It must reach `upload` or
            // `Prepared.discard`, or the image is never closed.
            return new Prepared(
                img,
                defaultLinear(texture, pixels, detailLevel),
                blended
            );
        } catch (Throwable e) {
            System.err.println(decryptString(13039, -11305) + e.getMessage());
            // The image is closed only on failure, so a half-built result never leaks the native
            // buffer.
            if (img != null) {
                try {
                    img.close();
                } catch (Throwable ignored) {}
            }
            return null;
        }
    }

    public static BBModelTexture upload(
        String name, int idx, BBModel.Texture texture, Prepared prepared
    ) {
        if (prepared == null) return null;
        NativeImage img = prepared.img;
        boolean ok = false;
        try {
            boolean smooth = prepared.smooth;
            boolean blended = prepared.blended;
            // A one-element array shared by the anonymous texture below and the returned object.
            // `useFilter` writes it, and each later `setFilter` call reads it.
            final boolean[] linear = { smooth };
            DynamicTexture gpu = new DynamicTexture(
                () -> decryptString(13037, 31375) + name + "" + idx, img) {
                @Override
                public void setFilter(boolean blur, boolean mipmap) {
                    mipmap = false;
                    super.setFilter(linear[0], mipmap);
                }
            };
            // The path is a decoded prefix plus the sanitized name plus the index, so two textures
            // of one model with different indices get different identifiers.
            Identifier id = Identifier.fromNamespaceAndPath(
                decryptString(13035, 8778), decryptString(13034, 3534) + sanitize(name)
                           + "" + idx);
            Minecraft.getInstance().getTextureManager().register(id, gpu);
            // Once registered, the texture manager holds the image through `gpu`. From here
            // `finally` must no longer close it.
            ok = true;
            // A non-positive frame time is stored as 1 tick.
            int frameTime = texture.frameTime > 0 ? texture.frameTime : 1;
            return new BBModelTexture(id, texture.width, texture.height, texture.frameCount,
                                      texture.frameHeight, frameTime, smooth, blended,
                                      texture.frameCols, texture.frameMs, linear, gpu);
        } catch (Throwable e) {
            System.err.println(decryptString(13036, 17841) + e.getMessage());
            return null;
        } finally {
            if (!ok && img != null) {
                try {
                    img.close();
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Carries a decoded image and its two flags between the decode step and the GPU step, so the
     * two can run at different times.
     */
    public static final class Prepared {
        final NativeImage img;
        final boolean smooth;
        final boolean blended;

        Prepared(NativeImage img, boolean smooth, boolean blended) {
            this.img = img;
            this.smooth = smooth;
            this.blended = blended;
        }

        /**
         * For callers that prepared a texture but will not upload it. Close errors are swallowed.
         */
        void discard() {
            try {
                img.close();
            } catch (Throwable ignored) {
            }
        }
    }

    public final Identifier id;
    public final int width, height;
    public final int frameCount;   // >1 for animated textures
    public final int frameHeight;  // height of one frame within the strip
    public final int frameTimeTicks; // ticks per frame
    public final boolean smooth;
    public final boolean blended;
    public final int frameCols;
    /**
     * Cumulative frame end times in milliseconds, or null when no per-frame durations were given.
     */
    private final long[] frameEndsMs;
    private boolean uploaded = false;
    /**
     * Shared with the texture's `setFilter` override. See `upload`.
     */
    private final boolean[] linear;
    /**
     * Null when built through the shorter constructors.
     */
    private final DynamicTexture gpu;

    BBModelTexture(Identifier id, int w, int h, int fc, int fh, int ft, boolean s, boolean b) {
        // A single-column texture with uniform tick timing.
        this(id, w, h, fc, fh, ft, s, b, 1, null);
    }

    BBModelTexture(Identifier id, int w, int h, int fc, int fh, int ft, boolean s, boolean b,
                   int cols, int[] ms)
    {
        // Creates its own filter flag and has no GPU texture, so `useFilter` here affects no
        // registered texture.
        this(id, w, h, fc, fh, ft, s, b, cols, ms, new boolean[] { s }, null);
    }

    BBModelTexture(Identifier id, int w, int h, int fc, int fh, int ft, boolean s, boolean b,
                   int cols, int[] ms, boolean[] l, DynamicTexture g)
    {
        this.linear = l;
        this.gpu = g;
        this.id = id;
        this.width = w;
        this.height = h;
        this.frameCount = fc;
        this.frameHeight = fh;
        this.frameTimeTicks = ft;
        this.smooth = s;
        this.blended = b;
        // Clamped to at least 1, so the column math below never divides by zero.
        this.frameCols = Math.max(1, cols);
        this.frameEndsMs = frameEnds(ms);
        // Set by every constructor, so `isUploaded` is true for any instance.
        this.uploaded = true;
    }

    public int frameAt(long elapsedMs) {
        // Per-frame millisecond durations take priority. Without them, every frame lasts
        // `frameTimeTicks` ticks.
        return frameEndsMs != null ? frameIndexMs(elapsedMs, frameEndsMs)
                                   : frameIndex(elapsedMs, frameTimeTicks, frameCount);
    }

    static int frameIndex(long elapsedMs, int frameTimeTicks, int frameCount) {
        if (frameCount <= 1) return 0;
        // `floorMod` keeps negative elapsed times in range. For example, four frames and a
        // tick-step count of 9 give frame 9 mod 4 = 1.
        return (int) Math.floorMod(
            Math.floorDiv(elapsedMs, longConstant(32663, 4320992006371482488L) * Math.max(1, frameTimeTicks)),
            (long) frameCount);
    }

    static long[] frameEnds(int[] ms) {
        if (ms == null || ms.length == 0) return null;
        long[] ends = new long[ms.length];
        long total = 0L;
        for (int i = 0; i < ms.length; i++) {
            // Each duration is raised to at least 1 ms, so the ends strictly increase. For
            // example, {100, 0, 50} gives {100, 101, 151}.
            total += Math.max(1, ms[i]);
            ends[i] = total;
        }
        return ends;
    }

    static int frameIndexMs(long elapsedMs, long[] frameEndsMs) {
        int frameCount = frameEndsMs.length;
        if (frameCount <= 1) return 0;
        long total = frameEndsMs[frameCount - 1];
        // Wraps the time into one loop of the animation before searching.
        long t = Math.floorMod(elapsedMs, total);
        int lo = 0, hi = frameCount - 1;
        // Binary search for the first frame whose end is greater than `t`. With ends {100, 101,
        // 151} and 300 ms elapsed, `t` is 149 and the result is frame 2.
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (frameEndsMs[mid] <= t) lo = mid + 1; else hi = mid;
        }
        return lo;
    }

    public float frameUScale() {
        return frameCols > 1 ? 1f / frameCols : 1f;
    }

    public float frameU(int frame) {
        // The column is `frame % frameCols`. With 4 columns, frame 6 sits in column 2, so u = 0.5.
        return frameCols > 1 ? (frame % frameCols) * frameUScale() : 0f;
    }

    /**
     * Maps `baseU` from 0..1 into the cell's column. The result is clamped half a texel inside the
     * column's edges, so sampling stays off the neighbouring column.
     */
    public float cellU(int cellIdx, float baseU) {
        if (frameCols <= 1 || width <= 0) return baseU;
        float fu = frameU(cellIdx);
        float half = 0.5f / width;
        // For width 64 with 4 columns, cell 1 and `baseU` 0: fu = 0.25 and half = 0.0078125. The
        // result is 0.2578125, and the upper bound is 0.4921875.
        return Math.min(Math.max(fu + baseU * frameUScale(), fu + half),
                        fu + frameUScale() - half);
    }

    public float frameVScale() {
        // Falls back to the whole texture when either height is unknown.
        return (frameHeight <= 0 || height <= 0) ? 1f : (float) frameHeight / height;
    }

    public float frameV(int frame) {
        // The row is `frame / frameCols`. With 4 columns, frame 6 is row 1, scaled by the
        // frame-to-texture height ratio.
        return (frameCols > 1 ? frame / frameCols : frame) * frameVScale();
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void useFilter(boolean smooth) {
        // Only changes the shared flag. The GPU filter picks it up the next time `setFilter` runs
        // on the texture.
        if (linear[0] == smooth) return;
        linear[0] = smooth;
    }

    static boolean defaultLinear(BBModel.Texture texture, BufferedImage img, int detailLevel) {
        return defaultLinear(texture, pixels(img), detailLevel);
    }

    private static boolean defaultLinear(BBModel.Texture texture, Pixels pixels, int detailLevel) {
        // Textures flagged `leafFrames` are never linear, whatever their content.
        if (texture.leafFrames) return false;
        // The analysed cell is one column of the frame grid. For example, width 256 with 2 columns
        // and detail 16 gives a cell of 128 and a minimum block of 8.
        int gridCell = pixels.width() / Math.max(1, texture.frameCols);
        double blockScale = detailLevel > 0 ? detailLevel : intConstant(17250, 8228459940311630130L);
        int minBlock = (int) Math.round(gridCell / blockScale);
        return looksContinuous(pixels, minBlock);
    }

    public boolean linearFor(List<Boolean> filters, int idx) {
        // An explicit non-null entry in `filters` overrides the default. Out-of-range indices and
        // null entries fall back to `smooth`.
        Boolean explicit = (idx >= 0 && idx < filters.size()) ? filters.get(idx) : null;
        if (explicit != null) return explicit;
        return smooth;
    }

    /**
     * Lets the continuity and alpha checks run on an ImageIO image through the same `Pixels`
     * interface.
     */
    private static Pixels pixels(final BufferedImage img) {
        return new Pixels() {
            @Override
            public int width() {
                return img.getWidth();
            }

            @Override
            public int height() {
                return img.getHeight();
            }

            @Override
            public int pixel(int x, int y) {
                return img.getRGB(x, y);
            }
        };
    }

    /**
     * The same adapter for the `NativeImage` decoded in `prepare`.
     */
    private static Pixels pixels(final NativeImage img) {
        return new Pixels() {
            @Override
            public int width() {
                return img.getWidth();
            }

            @Override
            public int height() {
                return img.getHeight();
            }

            @Override
            public int pixel(int x, int y) {
                return img.getPixel(x, y);
            }
        };
    }

    /**
     * Samples square blocks of the given size; the image counts as continuous when more
     * than 8% of the sampled texels differ from the top-left texel of their block.
     */
    private static boolean looksContinuous(Pixels img, int minBlock) {
        // Blocks smaller than 4 are never judged continuous.
        if (minBlock < 4) return false;
        int maxX = img.width();
        int step = minBlock;
        // Rows are limited by the shorter side, while columns use the full width. A wide strip is
        // scanned across its whole width, but only down to its height.
        int minSide = Math.min(img.width(), img.height());

        long block = 0, different = 0;
        for (int y = 0; y + step <= minSide; y += step) {
            for (int x = 0; x + step <= maxX; x += step) {
                int p = img.pixel(x, y);
                for (int dy = 0; dy < step; dy++)
                    for (int dx = 0; dx < step; dx++) {
                        // Counts the corner texel too, which never differs. For example, in an 8×8
                        // block, 6 differing texels give 0.094 and pass, while 5 give 0.078 and do
                        // not.
                        block++;
                        if (img.pixel(x + dx, y + dy) != p) different++;
                    }
            }
        }

        if (block > 0) {
            double f = (double) different / block;
            return f > 0.08;
        }
        return false;
    }

    static boolean hasWideAlpha(byte[] pngBytes) {
        // Rejects data too short for the header checks below, so the fixed index reads cannot go
        // out of bounds.
        if (pngBytes == null || pngBytes.length < intConstant(12492, 4492838832589369994L)) return false;
        if ((pngBytes[0] & intConstant(80, 5935558954562830878L)) != intConstant(6651, 6526768222706359184L)
                || pngBytes[1] != intConstant(15909, 2815920930935536715L)
                || pngBytes[2] != intConstant(18635, 8620818355566807686L)
                || pngBytes[3] != intConstant(8680, 4220914505183814561L)
                || pngBytes[intConstant(32692, 8855353675531795944L)] != intConstant(10204, 2099481620385097136L)
                || pngBytes[intConstant(30638, 4443264662729504243L)] != intConstant(31637, 5535137589161179604L)
                || pngBytes[intConstant(25409, 2534824476668731668L)] != intConstant(12966, 1058792394571411693L)
                || pngBytes[intConstant(18673, 429492969361574577L)] != intConstant(20163, 4675337124820421775L))
            return false;
        // Both header bytes are masked to unsigned values before comparison.
        int bitDepth = pngBytes[intConstant(8543, 5154437665725932342L)] & intConstant(7427, 2214289185808867147L);
        int colorType = pngBytes[intConstant(28949, 3403122446152524L)] & intConstant(7427, 2214289185808867147L);
        if (bitDepth != intConstant(3894, 8801460064870911342L)) return false;
        // Colour type 4, or one other decoded type, counts as wide alpha at once. Otherwise the
        // answer depends on whether a specific chunk is present.
        if (colorType == 4 || colorType == intConstant(18073, 2432559323511522522L)) return true;
        return hasChunk(pngBytes, decryptString(13038, -29631));
    }

    /**
     * Walks the length-prefixed chunks looking for the given four-character type; stops early
     * at a fixed terminating chunk type or at a length that runs past the data.
     */
    private static boolean hasChunk(byte[] b, String fourcc) {
        // Starts scanning at a fixed offset past the header.
        int pos = intConstant(13452, 2356258123310266056L);
        while (pos + intConstant(11729, 5920046622544228231L) <= b.length) {
            // Assembles the chunk data length from four unsigned bytes.
            int dataLen = (b[pos] & intConstant(7427, 2214289185808867147L)) << intConstant(16750, 8734572487248151300L)
                        | (b[pos + 1] & intConstant(7427, 2214289185808867147L)) << intConstant(17250, 8228459940311630130L)
                        | (b[pos + 2] & intConstant(7427, 2214289185808867147L)) << intConstant(11729, 5920046622544228231L)
                        | b[pos + 3] & intConstant(7427, 2214289185808867147L);
            if (b[pos + 4] == fourcc.charAt(0)
                    && b[pos + 5] == fourcc.charAt(1)
                    && b[pos + intConstant(24547, 6111201925007941028L)] == fourcc.charAt(2)
                    && b[pos + intConstant(29593, 6354008742169784778L)] == fourcc.charAt(3))
                return true;
            if (b[pos + 4] == intConstant(7120, 4230343271640717757L)
                    && b[pos + 5] == intConstant(14111, 9163757083934586192L)
                    && b[pos + intConstant(24547, 6111201925007941028L)] == intConstant(2756, 8021613249657784462L)
                    && b[pos + intConstant(32624, 2802934039319133474L)] == intConstant(12548, 5014150756520686416L))
                return false;
            // A length whose top bit is set reads as negative here. Such a length, or one that
            // overruns the buffer, ends the scan with false instead of an exception.
            if (dataLen < 0 || dataLen > b.length - pos - intConstant(667, 12439179609129162L)) return false;
            // Moves past a fixed per-chunk overhead plus the data.
            pos += intConstant(667, 12439179609129162L) + dataLen;
        }
        return false;
    }

    static boolean hasPartlyTransparentTexels(BufferedImage img) {
        // Images without an alpha channel can have no partly transparent texel.
        if (img == null || !img.getColorModel().hasAlpha()) return false;
        int w = img.getWidth();
        int h = img.getHeight();
        // One row buffer is reused for every row, whichever source fills it.
        int[] row = new int[w];
        WritableRaster raster = img.getAlphaRaster();
        // With a raster, the maximum follows its sample size. A 16-bit alpha sample gives 65535,
        // and an 8-bit one gives 255.
        int maxAlpha = raster == null ? intConstant(7427, 2214289185808867147L)
            : (1 << raster.getSampleModel().getSampleSize(0)) - 1;
        for (int y = 0; y < h; y++) {
            if (raster != null) {
                raster.getSamples(0, y, w, 1, 0, row);
            } else {
                img.getRGB(0, y, w, 1, row, 0, w);
            }
            for (int x = 0; x < w; x++) {
                int a = raster != null ? row[x] : (row[x] >>> intConstant(16750, 8734572487248151300L));
                // Returns on the first alpha strictly between fully clear and fully opaque.
                if (a != 0 && a != maxAlpha) return true;
            }
        }
        return false;
    }

    static boolean hasPartlyTransparentTexels(Pixels img) {
        int w = img.width(), h = img.height();
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                // Alpha is taken by shifting the packed pixel and compared with a fixed maximum,
                // unlike the raster path above.
                int a = img.pixel(x, y) >>> intConstant(16750, 8734572487248151300L);
                if (a != 0 && a != intConstant(7427, 2214289185808867147L)) return true;
            }
        return false;
    }

    /**
     * The minimal read access that the continuity and alpha checks need, so either decoder's image
     * can be analysed.
     */
    interface Pixels {
        int width();

        int height();

        int pixel(int x, int y);
    }

    /**
     * Maps each char to exactly one output char, so the result is as long as the input. Two ranges
     * are kept, one is lowercased, and everything else becomes a fixed replacement char.
     */
    private static String sanitize(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= intConstant(9257, 9217084522517390966L) && c <= intConstant(30954, 5965717554306988720L))
                    || (c >= intConstant(14318, 6148755256771868080L) && c <= intConstant(9670, 8430052559608407965L))) {
                sb.append(c);
            } else if (c >= intConstant(13322, 3351588045777630792L) && c <= intConstant(11684, 6404020995830345715L)) {
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append((char) intConstant(7171, 4236563956404837958L));
            }
        }
        return sb.toString();
    }

    /** Decodes and caches one of the packed strings. */
    private static String decryptString(int id, int key) {
        // Flipping the id with `0x32ee` gives the table slot. For example, 13039 ^ 0x32ee = 1.
        int index = (id ^ 0x32ee) & 0xffff;
        if (stringCache[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            // The low byte of the first stored char picks the offset subtracted from both key
            // bytes.
            int offset = STRING_KEY_OFFSETS[chars[0] & 0xff];
            // A negative result is wrapped back into 0..255 below.
            int evenKey = (key & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // After each char, its key is rotated right by 3 within eight bits and XORed
                    // with the char just decoded. Each step therefore depends on the previous
                    // output.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // The first call decodes into a copy and caches the result. Later calls return the
            // cached string.
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }

    /** Decodes and caches one of the packed int constants. */
    private static int intConstant(int id, long key) {
        // The index is not masked, so the id and key must combine to a slot within the 39-entry
        // table, or the call throws.
        int index = id ^ (int) (key & 0x7fffL) ^ 0x424f;
        if (intCache[index] == null) {
            intCache[index] = (int) (intTable[index] ^ key);
        }
        return intCache[index];
    }

    /** Decodes and caches one of the packed long constants. */
    private static long longConstant(int id, long key) {
        // Masked to 15 bits, but only slots 0 and 1 exist in the table.
        int index = (id ^ (int) key ^ 0x64ee) & 0x7fff;
        if (longCache[index] == null) {
            longCache[index] = longTable[index] ^ key;
        }
        return longCache[index];
    }
}
