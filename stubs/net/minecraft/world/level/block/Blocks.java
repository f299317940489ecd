// Stand-in for the game's Blocks: the built-in block constants.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Blocks {
    public static final Block COBWEB = register("cobweb", new Block(Block.Properties.of().notSolid().noOcclusion()));
    public static final Block BAMBOO_SAPLING = register("bamboo_sapling", new Block(Block.Properties.of().noOcclusion()));

    private Blocks() {}

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }
}
