package com.prinolia.util.render;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * The chat bubble's background: a white rounded square made once in memory. Its corners take a
 * quarter of each side, the part {@link ChatBubblesRenderer} keeps unstretched in its nine-slice;
 * the vertex colour tints it.
 */
public final class ChatBubbleBackgroundTexture {

    static final int SIZE = 32;
    private static final int RADIUS = SIZE / 4;
    private static final Identifier ID = Identifier.fromNamespaceAndPath("prinolia", "chat_bubble_background");

    private static boolean registered;

    private ChatBubbleBackgroundTexture() {}

    /** The texture's id, registered with the texture manager on first use. */
    public static Identifier id() {
        if (!registered) {
            Minecraft.getInstance().getTextureManager().register(ID, new DynamicTexture(ID::toString, image()));
            registered = true;
        }
        return ID;
    }

    /** White inside the rounded square, clear outside it, with a one-pixel soft edge. */
    static NativeImage image() {
        NativeImage img = new NativeImage(SIZE, SIZE, false);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                float dx = Math.max(0f, Math.max(RADIUS - (x + 0.5f), (x + 0.5f) - (SIZE - RADIUS)));
                float dy = Math.max(0f, Math.max(RADIUS - (y + 0.5f), (y + 0.5f) - (SIZE - RADIUS)));
                float cover = Math.max(0f, Math.min(1f, RADIUS + 0.5f - (float) Math.sqrt(dx * dx + dy * dy)));
                img.setPixel(x, y, Math.round(cover * 255f) << 24 | 0xFFFFFF);
            }
        }
        return img;
    }
}
