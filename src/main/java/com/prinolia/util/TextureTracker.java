package com.prinolia.util;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.client.renderer.texture.DynamicTexture;

/** Keeps note of the dynamic textures the mod creates, without keeping them alive. */
public final class TextureTracker {
    private static final Set<DynamicTexture> TRACKED = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<>()));

    private TextureTracker() {
    }

    public static void track(DynamicTexture texture) {
        if (texture != null) TRACKED.add(texture);
    }
}
