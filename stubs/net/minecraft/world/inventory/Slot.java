// Stand-in for the game's Slot: one item slot of a container screen.
package net.minecraft.world.inventory;

public class Slot {
}
