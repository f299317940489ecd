// Stand-in for the game's NativeImage: an in-memory image of packed ARGB pixels.
package com.mojang.blaze3d.platform;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.lwjgl.system.MemoryUtil;

public class NativeImage {
    private final Format format;
    private final int width;
    private final int height;
    private final int[] pixels;
    private ByteBuffer nativeCopy;

    public NativeImage(int width, int height, boolean useCalloc) {
        this(Format.RGBA, width, height, useCalloc);
    }

    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid image size " + width + "x" + height);
        }
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    // Decodes a PNG (any format ImageIO reads) into packed ARGB pixels.
    public static NativeImage read(java.io.InputStream in) throws java.io.IOException {
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(in);
        if (image == null) throw new java.io.IOException("Not an image");
        NativeImage out = new NativeImage(image.getWidth(), image.getHeight(), false);
        image.getRGB(0, 0, out.width, out.height, out.pixels, 0, out.width);
        return out;
    }

    // Copies the pixels of an image of the same size.
    public void copyFrom(NativeImage other) {
        if (other.width != width || other.height != height) throw new IllegalArgumentException("Image size mismatch");
        System.arraycopy(other.pixels, 0, pixels, 0, pixels.length);
    }

    public void close() {
        nativeCopy = null;
    }

    public enum Format {
        RGBA
    }

    public Format format() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPixel(int x, int y) {
        return pixels[index(x, y)];
    }

    public void setPixel(int x, int y, int color) {
        pixels[index(x, y)] = color;
    }

    public int[] getPixels() {
        return pixels.clone();
    }

    // Address of a native copy of the pixels (bytes R, G, B, A, as the game lays them out), refreshed on every call.
    public synchronized long getPointer() {
        if (nativeCopy == null) {
            nativeCopy = ByteBuffer.allocateDirect(pixels.length * 4).order(ByteOrder.BIG_ENDIAN);
        }
        for (int i = 0; i < pixels.length; i++) nativeCopy.putInt(i * 4, pixels[i] << 8 | pixels[i] >>> 24);
        return MemoryUtil.memAddress(nativeCopy);
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of " + width + "x" + height);
        }
        return y * width + x;
    }
}
