// Stand-in for the game's OverlayTexture: the small texture used for hurt/white entity overlays.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class OverlayTexture {
    /** The packed overlay coordinates meaning "no overlay". */
    public static final int NO_OVERLAY = 0;

    private final DynamicTexture texture = new DynamicTexture(() -> "Entity Color Overlay", new NativeImage(16, 16, false));
}
