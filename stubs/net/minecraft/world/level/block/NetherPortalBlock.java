// Stand-in for the game's NetherPortalBlock: the nether portal block.
package net.minecraft.world.level.block;

public class NetherPortalBlock extends Block {
    public NetherPortalBlock(Properties properties) {
        super(properties);
    }
}
