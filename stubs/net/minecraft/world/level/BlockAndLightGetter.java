// Stand-in for the game's BlockAndLightGetter: a block view that can tell the light level at a position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndLightGetter {
    // The stand-in world holds no light sources, so every position is dark.
    default int getBrightness(LightLayer layer, BlockPos pos) {
        return 0;
    }
}
