package com.prinolia.keys;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.prinolia.logging.ClientLog;
import com.prinolia.platform.ClientEvents;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/**
 * Finds key conflicts of the mods' key mappings: two mappings bound to one key, one of them a
 * mod's. The check runs once, on the first tick after the game's options exist (the mod starts
 * before them), and logs each conflict.
 */
public final class KeybindConflicts {
    private static boolean registered;
    private static boolean checked;
    private static List<String> conflicts = List.of();

    private KeybindConflicts() {}

    public static void init() {
        if (registered) return;
        registered = true;
        ClientEvents.onEndClientTick(KeybindConflicts::check);
    }

    private static void check(Minecraft mc) {
        if (checked || mc.options == null) return;
        checked = true;
        Set<KeyMapping> all = new LinkedHashSet<>(List.of(mc.options.keyMappings));
        all.addAll(KeyMappingHelper.registered());
        conflicts = find(KeyMappingHelper.registered(), all);
        for (String conflict : conflicts) ClientLog.info("Key conflict: " + conflict);
    }

    /** Each pair of a mod mapping and another mapping on the same key, named "a / b (key)". */
    static List<String> find(List<KeyMapping> mine, Set<KeyMapping> all) {
        List<String> out = new ArrayList<>();
        List<KeyMapping> done = new ArrayList<>();
        for (KeyMapping own : mine) {
            if (own.isUnbound()) continue;
            for (KeyMapping other : all) {
                if (other == own || other.isUnbound() || done.contains(other) || !own.same(other)) continue;
                out.add(own.getName() + " / " + other.getName() + " (" + own.getKey() + ")");
            }
            done.add(own);
        }
        return out;
    }

    public static List<String> conflicts() {
        return conflicts;
    }
}
