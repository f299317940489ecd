package com.prinolia.util;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

import org.lwjgl.sdl.SDLPixels;
import org.lwjgl.sdl.SDLSurface;
import org.lwjgl.sdl.SDLVideo;
import org.lwjgl.sdl.SDL_Surface;

/**
 * Puts the mod's icon on the game window in place of the game's own. False (the game sets its
 * icon as usual) when there is no window, no icon among the mod's resources, or it cannot be set.
 */
public final class WindowIconOverride {
    static final String ICON = "/assets/prinolia/icon.png";

    private WindowIconOverride() {
    }

    public static boolean trySetIcon(long window) {
        if (window == 0L) return false;
        BufferedImage image;
        try (InputStream in = WindowIconOverride.class.getResourceAsStream(ICON)) {
            if (in == null) return false;
            image = ImageIO.read(in);
        } catch (IOException e) {
            return false;
        }
        if (image == null) return false;
        int w = image.getWidth();
        int h = image.getHeight();
        // ARGB8888 is one packed int per pixel, so the little-endian buffer holds the ints as they are.
        ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) pixels.putInt(image.getRGB(x, y));
        }
        pixels.flip();
        try {
            SDL_Surface surface = SDLSurface.SDL_CreateSurfaceFrom(w, h, SDLPixels.SDL_PIXELFORMAT_ARGB8888, pixels, w * 4);
            if (surface == null) return false;
            try {
                return SDLVideo.SDL_SetWindowIcon(window, surface);
            } finally {
                SDLSurface.SDL_DestroySurface(surface);
            }
        } catch (LinkageError e) {
            // No SDL library to set it with.
            return false;
        }
    }
}
