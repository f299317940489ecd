// Stand-in for Fabric's KeyMappingHelper: registers the mod's key mappings and reads their bound key.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private KeyMappingHelper() {}

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        for (KeyMapping k : REGISTERED) {
            if (k.getName().equals(mapping.getName())) throw new IllegalArgumentException("Key mapping already registered: " + mapping.getName());
        }
        REGISTERED.add(mapping);
        return mapping;
    }

    public static InputConstants.Key getBoundKeyOf(KeyMapping mapping) {
        return mapping.getKey();
    }

    /** The registered mappings, for the host's key presses. */
    public static List<KeyMapping> registered() {
        return List.copyOf(REGISTERED);
    }
}
