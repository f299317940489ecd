package com.prinolia.ui;

import com.prinolia.ConfigStore;

import java.util.Map;

/**
 * What the player changed on the game's own HUD parts (VANILLA_CHAT, VANILLA_XPBAR, ...): hidden
 * or not, and the scale, kept in the shared settings under {@code vanillaHud} as
 * {@code {id: {hidden, scale}}}. Their places are the HUD positions in {@link ConfigStore}. The
 * vanilla-HUD mixins read these every frame, so they read the section as loaded, without a copy.
 */
public final class VanillaHudOffsets {
    private static final String SECTION = "vanillaHud";

    private VanillaHudOffsets() {
    }

    public static boolean isHidden(String id) {
        return part(id).get("hidden") instanceof Boolean b && b;
    }

    /** The part's scale as saved, 1 when never scaled. */
    public static float getScaleRaw(String id) {
        return part(id).get("scale") instanceof Number n ? n.floatValue() : 1.0f;
    }

    /** True while the part sits at its vanilla place at the vanilla size: the mixins leave it alone. */
    public static boolean untouched(String id, float scale) {
        return Math.abs(scale - 1.0f) < 0.001f && ConfigStore.getPosition(id) == null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> part(String id) {
        return ConfigStore.value(SECTION) instanceof Map<?, ?> parts && parts.get(id) instanceof Map<?, ?> p
                ? (Map<String, Object>) p : Map.of();
    }
}
