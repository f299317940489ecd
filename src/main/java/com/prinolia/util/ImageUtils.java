package com.prinolia.util;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

/**
 * Image processing utility.
 * Operates on both {@link NativeImage} and {@link BufferedImage}.
 * Handles rounded corners, conversion between the two image types, and radius scaling.
 */
public final class ImageUtils {

    public static final float RADIUS_RATIO = 6f / 32f;

    /** Encoded constant table and the cache of its decoded values. */
    private static final long[] longTable;
    private static final Integer[] intCache;

    static {
        long mask = 1367215201500846882L;
        long[] table = new long[8];
        try {
            int index = 0;
            String packed = "";
            int length = ""
                    .length();
            int offset = 0;
            do {
                byte[] bytes = packed.substring(offset, offset + 8).getBytes("");
                offset += 8;
                table[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ mask;
            } while (offset < length);
            packed = "";
            length = ""
                    .length();
            offset = 0;
            do {
                byte[] bytes = packed.substring(offset, offset + 8).getBytes("");
                offset += 8;
                table[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ mask;
            } while (offset < length);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
        longTable = table;
        intCache = new Integer[8];
    }

    private ImageUtils() {}

    /**
     * Returns the rounded corner radius for an image of the given width.
     */
    public static int scaleRadius(int imageWidth) {
        return Math.max(1, Math.round(imageWidth * RADIUS_RATIO));
    }

    /**
     * Applies rounded corners via a rounded-rect alpha mask.
     * Hidden pixels in the corner areas are set to transparent.
     */
    public static BufferedImage roundCorners(BufferedImage src, int size, int radius) {
        BufferedImage out = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.setColor(Color.WHITE);
        g.fill(new RoundRectangle2D.Float(0, 0, size, size, radius * 2f, radius * 2f));
        g.setComposite(AlphaComposite.SrcIn);
        g.drawImage(src, 0, 0, size, size, null);
        g.dispose();
        return out;
    }

    /**
     * Converts a {@link NativeImage} to a {@link BufferedImage} (TYPE_INT_ARGB),
     * copying each pixel value as is.
     */
    public static BufferedImage toBufferedImage(NativeImage src) {
        int w = src.getWidth(), h = src.getHeight();
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                bi.setRGB(x, y, pixelAt(src, x, y));
            }
        }
        return bi;
    }

    /**
     * Converts a {@link BufferedImage} to a {@link NativeImage},
     * copying each pixel value as is.
     */
    public static NativeImage toNativeImage(BufferedImage src) {
        int w = src.getWidth(), h = src.getHeight();
        NativeImage ni = new NativeImage(w, h, true);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                ni.setPixel(x, y, src.getRGB(x, y));
            }
        }
        return ni;
    }

    public static int pixelAt(NativeImage src, int x, int y) {
        return src.getPixel(x, y);
    }

    /**
     * Reorders the colour channels of a packed pixel.
     */
    private static int swapChannels(int pixel) {
        int a = (pixel >> ImageUtils.decodeInt(9820, 6350323210744602674L)) & ImageUtils.decodeInt(1104, 2449705539627647547L);
        int r = (pixel >> ImageUtils.decodeInt(4457, 4069849750759741184L)) & ImageUtils.decodeInt(10391, 1763050228652781311L);
        int b = (pixel >> ImageUtils.decodeInt(17953, 1541598722551201869L)) & ImageUtils.decodeInt(10391, 1763050228652781311L);
        int g = pixel & ImageUtils.decodeInt(10391, 1763050228652781311L);
        return (a << ImageUtils.decodeInt(12550, 8431035313541724012L))
                | (g << ImageUtils.decodeInt(7448, 1180527595124202359L))
                | (b << ImageUtils.decodeInt(20343, 4655647904297928986L))
                | r;
    }

    private static int decodeInt(int id, long key) {
        int slot = id ^ (int) (key & 0x7fffL) ^ 0x66d;
        if (intCache[slot] == null) {
            intCache[slot] = (int) (longTable[slot] ^ key);
        }
        return intCache[slot];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
