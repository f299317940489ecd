package com.prinolia.util;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;

/**
 * A texture scaled once to the size it is drawn near, kept under its own name, so a large image
 * drawn small is not sampled from its full size every frame.
 */
public final class TextureScaler {
    /** Names whose source could not be read: the source is drawn as it is. */
    private static final Set<String> FAILED = new HashSet<>();

    private TextureScaler() {
    }

    /**
     * The id of {@code source} scaled to width x height (each pixel the average of the source
     * pixels it covers), made on the first call; the source itself when it cannot be read.
     */
    public static synchronized Identifier scaleTexture(Identifier source, int width, int height, String name) {
        Identifier id = Identifier.fromNamespaceAndPath("prinolia", "scaled/" + name);
        Minecraft mc = Minecraft.getInstance();
        TextureManager textures = mc.getTextureManager();
        if (textures.getTexture(id) != null) return id;
        if (FAILED.contains(name)) return source;
        NativeImage src;
        try (InputStream in = mc.getResourceManager().open(source)) {
            src = NativeImage.read(in);
        } catch (IOException | RuntimeException e) {
            FAILED.add(name);
            return source;
        }
        NativeImage out = new NativeImage(width, height, false);
        int sw = src.getWidth();
        int sh = src.getHeight();
        for (int y = 0; y < height; y++) {
            int y0 = y * sh / height;
            int y1 = Math.max(y0 + 1, (y + 1) * sh / height);
            for (int x = 0; x < width; x++) {
                int x0 = x * sw / width;
                int x1 = Math.max(x0 + 1, (x + 1) * sw / width);
                long[] sum = new long[4];
                for (int sy = y0; sy < y1; sy++) {
                    for (int sx = x0; sx < x1; sx++) {
                        int p = src.getPixel(sx, sy);
                        for (int c = 0; c < 4; c++) sum[c] += (p >>> (c * 8)) & 0xFF;
                    }
                }
                int n = (y1 - y0) * (x1 - x0);
                int pixel = 0;
                for (int c = 0; c < 4; c++) pixel |= (int) (sum[c] / n) << (c * 8);
                out.setPixel(x, y, pixel);
            }
        }
        src.close();
        DynamicTexture texture = new DynamicTexture(() -> name, out);
        texture.upload();
        textures.register(id, texture);
        return id;
    }
}
