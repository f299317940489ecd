// Stand-in for the game's BlockGetter: a view of blocks that rays can be cast through.
package net.minecraft.world.level;

import net.minecraft.world.phys.HitResult;

public interface BlockGetter {
    // The stand-in world holds no blocks, so every ray runs to its end and misses.
    default HitResult clip(ClipContext context) {
        return new HitResult(context.getTo()) {
            @Override
            public Type getType() {
                return Type.MISS;
            }
        };
    }
}
