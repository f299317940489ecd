// Stand-in for the game's WorldClock: a kind of clock a world keeps time with.
package net.minecraft.world.clock;

public class WorldClock {
}
