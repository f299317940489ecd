/*
 * Captures screenshots of the game's main render target and exposes a captured NativeImage's
 * pixels as an int array, a native pointer, or a byte copy, plus a shared alpha flag.
 */
package com.prinolia.util;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;

import org.lwjgl.system.MemoryUtil;

/**
 * Helper methods for taking screenshots and reading raw NativeImage pixel data.
 */
public final class ScreenshotUtil {
    /**
     * Volatile, so a value set on one thread is seen by readers on others.
     */
    private static volatile boolean keepAlpha;

    private ScreenshotUtil() {
    }

    public static void setKeepAlpha(boolean keepAlpha) {
        ScreenshotUtil.keepAlpha = keepAlpha;
    }

    public static boolean isKeepAlpha() {
        return keepAlpha;
    }

    public static void takeScreenshot(Minecraft client, Consumer<NativeImage> consumer) {
        Screenshot.takeScreenshot(client.gameRenderer.mainRenderTarget(), consumer);
    }

    public static int[] getPixels(NativeImage image) {
        return image.getPixels();
    }

    public static void copyPixelsTo(NativeImage image, byte[] out) {
        // Four bytes per pixel, capped by the array: a 2x2 image needs 16 bytes, so a 10-byte
        // array receives only 10.
        int byteCount = Math.min(image.getWidth() * image.getHeight() * 4, out.length);
        // Views the native memory without copying, then copies into out from index 0.
        MemoryUtil.memByteBuffer(getPointer(image), byteCount).get(out, 0, byteCount);
    }

    public static long getPointer(NativeImage image) {
        return image.getPointer();
    }
}
