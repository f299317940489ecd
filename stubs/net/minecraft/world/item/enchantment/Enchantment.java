// Stand-in for the game's Enchantment: an enchantment with its name and highest level.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Enchantment {
    private final Component description;
    private final int maxLevel;

    public Enchantment(Component description, int maxLevel) {
        this.description = description;
        this.maxLevel = maxLevel;
    }

    // The name, followed by the level unless the enchantment has only one level.
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        MutableComponent name = Component.literal(enchantment.value().description.getString());
        if (level != 1 || enchantment.value().maxLevel != 1) {
            name.append(" ").append(Component.translatable("enchantment.level." + level));
        }
        return name;
    }
}
