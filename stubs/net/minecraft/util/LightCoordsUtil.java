// Stand-in for the game's LightCoordsUtil: packs block light (bits 4-7) and sky light (bits 20-23) into one int.
package net.minecraft.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndLightGetter;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;

public final class LightCoordsUtil {
    private LightCoordsUtil() {
    }

    public interface BrightnessGetter {
        int getBrightness(BlockAndLightGetter level, LightLayer layer, BlockPos pos);
    }

    public static int pack(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }

    public static int getLightCoords(BrightnessGetter getter, BlockAndLightGetter level, BlockState state, BlockPos pos) {
        return pack(getter.getBrightness(level, LightLayer.BLOCK, pos), getter.getBrightness(level, LightLayer.SKY, pos));
    }

    // Block light is raised to the emission when the emission is brighter.
    public static int lightCoordsWithEmission(int lightCoords, int emission) {
        int block = Math.max(lightCoords >> 4 & 0xF, emission);
        return pack(block, lightCoords >> 20 & 0xF);
    }
}
