// Stand-in for the game's Block: a kind of block with its default state; all states get a global id.
package net.minecraft.world.level.block;

import net.minecraft.core.IdMapper;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final IdMapper<BlockState> BLOCK_STATE_REGISTRY = new IdMapper<>();

    private final BlockState defaultState;

    public Block(Properties properties) {
        this.defaultState = new BlockState(this, properties);
        BLOCK_STATE_REGISTRY.add(defaultState);
    }

    public static int getId(BlockState state) {
        return state == null ? 0 : BLOCK_STATE_REGISTRY.getId(state);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    // The behaviour values a block's states are made with.
    public static class Properties {
        public boolean air;
        public RenderShape renderShape = RenderShape.MODEL;
        public boolean hasBlockEntity;
        public int lightEmission;
        public boolean solidRender = true;
        public boolean solid = true;
        public boolean canOcclude = true;

        public static Properties of() {
            return new Properties();
        }

        public Properties noOcclusion() {
            canOcclude = false;
            solidRender = false;
            return this;
        }

        public Properties notSolid() {
            solid = false;
            solidRender = false;
            return this;
        }

        public Properties lightLevel(int level) {
            lightEmission = level;
            return this;
        }

        public Properties air() {
            air = true;
            renderShape = RenderShape.INVISIBLE;
            return notSolid().noOcclusion();
        }

        public Properties blockEntity() {
            hasBlockEntity = true;
            return this;
        }
    }
}
