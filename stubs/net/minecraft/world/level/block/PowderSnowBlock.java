// Stand-in for the game's PowderSnowBlock: powder snow.
package net.minecraft.world.level.block;

public class PowderSnowBlock extends Block {
    public PowderSnowBlock(Properties properties) {
        super(properties);
    }
}
