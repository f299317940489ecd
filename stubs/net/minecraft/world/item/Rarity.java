// Stand-in for the game's Rarity: how rare an item stack is, in rising order.
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
