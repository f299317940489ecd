// Stand-in for the game's InventoryMenu: the slots of the player's own inventory screen.
package net.minecraft.world.inventory;

public class InventoryMenu {
}
