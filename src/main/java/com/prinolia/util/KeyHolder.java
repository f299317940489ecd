package com.prinolia.util;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/**
 * Holds a game key down for a toggle (auto sprint, auto sneak). Each hold has an id; letting go
 * releases the key only if this holder pressed it, so a key the player holds is left alone.
 */
public final class KeyHolder {
    private static final Map<String, KeyMapping> HELD = new HashMap<>();

    private KeyHolder() {
    }

    /** Called every tick: keeps {@code key} down while {@code hold} is true, and lets it go once after. */
    public static void hold(Minecraft mc, KeyMapping key, boolean hold, String id) {
        if (mc == null || key == null) return;
        if (hold) {
            key.setDown(true);
            HELD.put(id, key);
        } else if (HELD.remove(id) != null) {
            key.setDown(false);
        }
    }

    /** Lets go of {@code key} when a toggle holds it, as when the toggle is dropped between ticks. */
    public static void release(KeyMapping key) {
        if (HELD.values().removeIf(held -> held == key)) key.setDown(false);
    }
}
