// Stand-in for the game's Screenshot: reads a render target into an opaque image.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;
import java.util.function.Consumer;

public class Screenshot {
    // Nothing is drawn in this stand-in, so the pixels read back are 0; alpha is forced opaque as the game does.
    public static void takeScreenshot(RenderTarget target, Consumer<NativeImage> callback) {
        NativeImage image = new NativeImage(target.width, target.height, false);
        for (int y = 0; y < target.height; y++) {
            for (int x = 0; x < target.width; x++) {
                image.setPixel(x, y, image.getPixel(x, y) | 0xFF000000);
            }
        }
        callback.accept(image);
    }
}
