// Stand-in for the game's Abilities: a player's flying and building permissions.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying;
}
