// Stand-in for the game's DynamicTexture: a texture backed by a NativeImage held in memory.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.util.function.Supplier;

public class DynamicTexture extends AbstractTexture {
    private final Supplier<String> label;
    private final NativeImage pixels;
    private int uploads;

    public NativeImage getPixels() {
        return pixels;
    }

    // Sends the pixels to the GPU; the stand-in counts the uploads.
    public void upload() {
        uploads++;
    }

    public int uploads() {
        return uploads;
    }

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.label = label;
        this.pixels = pixels;
    }

    public void close() {
        pixels.close();
    }
}
