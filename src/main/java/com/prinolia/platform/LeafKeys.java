package com.prinolia.platform;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;

/** The key-binding seam over Fabric's {@code KeyMappingHelper}. */
public final class LeafKeys {

    private LeafKeys() {}

    /** Registers a mod-defined {@code KeyMapping}. */
    public static void register(KeyMapping binding) {
        KeyMappingHelper.registerKeyMapping(binding);
    }

    /** The key currently bound to {@code binding}. */
    public static InputConstants.Key boundKeyOf(KeyMapping binding) {
        return KeyMappingHelper.getBoundKeyOf(binding);
    }
}
