/*
 * Shrinks encoded image bytes to a 32x32 ARGB thumbnail. downscalePng decodes the bytes with
 * ImageIO, maps each output pixel to a block of source pixels, and has averageColor blend that
 * block. It then re-encodes the result using the format name in ENCODER, which decode unmasks once
 * when the class loads.
 */
package com.prinolia.atlas;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Downscales images to small fixed-size thumbnails.
 */
final class ThumbnailEncoder {

    static final int SIZE = 32;
    private static final String ENCODER = decode("");

    private ThumbnailEncoder() { }

    /** Reverses the XOR mask applied to a stored string. */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask repeats every seven characters, chosen by the character's index; each
            // character is then XORed with 103 combined with that mask.
            switch (i % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 14;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (103 ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Box-filters the image in {@code png} down to {@value #SIZE}x{@value #SIZE} and re-encodes it.
     *
     * @return the re-encoded bytes, or {@code null} if {@code png} is {@code null} or cannot be
     *         decoded.
     */
    static byte[] downscalePng(byte[] png) throws IOException {
        if (png == null) {
            return null;
        }
        // ImageIO.read returns null when no installed reader recognizes the data, so unreadable
        // input yields null rather than an exception.
        BufferedImage source = ImageIO.read(new ByteArrayInputStream(png));
        if (source == null) {
            return null;
        }
        BufferedImage output = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        for (int y = 0; y < SIZE; y++) {
            // Each block spans rows y0 up to y1, exclusive. For height 100, output row 0 covers
            // rows 0 to 2, and row 1 covers rows 3 to 5. For height 10, the max still gives every
            // row at least one source row.
            int y0 = y * sourceHeight / SIZE;
            int y1 = Math.max(y0 + 1, (y + 1) * sourceHeight / SIZE);
            for (int x = 0; x < SIZE; x++) {
                int x0 = x * sourceWidth / SIZE;
                int x1 = Math.max(x0 + 1, (x + 1) * sourceWidth / SIZE);
                output.setRGB(x, y, averageColor(source, x0, y0, x1, y1));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(output, ENCODER, out);
        return out.toByteArray();
    }

    /** Averages a block of pixels, weighting each color by its alpha. */
    private static int averageColor(BufferedImage image, int x0, int y0, int x1, int y1) {
        long alphaSum = 0;
        long red = 0;
        long green = 0;
        long blue = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int pixel = image.getRGB(x, y);
                // The unsigned shift yields alpha as 0 to 255, with no sign extension.
                int alpha = pixel >>> 24;
                alphaSum += alpha;
                red += (((pixel >> 16) & 0xFF) * alpha);
                green += (((pixel >> 8) & 0xFF) * alpha);
                blue += ((pixel & 0xFF) * alpha);
            }
        }
        // A fully transparent block returns transparent black and avoids dividing by zero.
        if (alphaSum == 0) {
            return 0;
        }
        // Alpha is averaged over every pixel, but colors are divided by the alpha sum. An opaque
        // red of 200 beside a transparent red of 50 gives red 200 and alpha 127.
        int averageAlpha = (int) (alphaSum / ((x1 - x0) * (y1 - y0)));
        return (averageAlpha << 24)
                | ((int) (red / alphaSum) << 16)
                | ((int) (green / alphaSum) << 8)
                | (int) (blue / alphaSum);
    }
}
