// Stand-in for the game's Enchantments: the keys of the enchantments the mod looks for.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> SHARPNESS =
            new ResourceKey<>(Identifier.withDefaultNamespace("enchantment"), Identifier.withDefaultNamespace("sharpness"));

    private Enchantments() {}
}
