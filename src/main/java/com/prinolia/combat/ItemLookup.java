package com.prinolia.combat;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** Finds an item by its registry id ("minecraft:ender_pearl" or "ender_pearl"). */
public final class ItemLookup {
    private ItemLookup() {}

    /** The item, or null when the id is malformed or names no item. */
    public static Item find(String id) {
        Identifier key = id == null ? null : Identifier.tryParse(id.trim());
        return key == null ? null : BuiltInRegistries.ITEM.getOptional(key).orElse(null);
    }
}
