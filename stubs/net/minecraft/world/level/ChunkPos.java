// Stand-in for the game's ChunkPos: chunk column coordinates.
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
}
