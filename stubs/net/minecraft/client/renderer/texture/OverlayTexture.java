// Stand-in for the game's OverlayTexture: the small texture used for hurt/white entity overlays.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class OverlayTexture {
    private final DynamicTexture texture = new DynamicTexture(() -> "Entity Color Overlay", new NativeImage(16, 16, false));
}
