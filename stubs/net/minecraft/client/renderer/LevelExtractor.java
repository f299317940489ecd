// Stand-in for the game's level extractor: gathers the world's render state; marking blocks for a rebuild does nothing here.
package net.minecraft.client.renderer;

public class LevelExtractor {
    public void setBlocksDirty(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    }
}
