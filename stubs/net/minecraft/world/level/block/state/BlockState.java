// Stand-in for the game's BlockState: one state of a block and its render/physics properties.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;

public class BlockState {
    private final Block owner;
    private final boolean air;
    private final RenderShape renderShape;
    private final boolean hasBlockEntity;
    private final int lightEmission;
    private final boolean solidRender;
    private final boolean solid;
    private final boolean canOcclude;

    public BlockState(Block owner, Block.Properties properties) {
        this.owner = owner;
        this.air = properties.air;
        this.renderShape = properties.renderShape;
        this.hasBlockEntity = properties.hasBlockEntity;
        this.lightEmission = properties.lightEmission;
        this.solidRender = properties.solidRender;
        this.solid = properties.solid;
        this.canOcclude = properties.canOcclude;
    }

    public Block getBlock() {
        return owner;
    }

    public boolean isAir() {
        return air;
    }

    public RenderShape getRenderShape() {
        return renderShape;
    }

    public boolean hasBlockEntity() {
        return hasBlockEntity;
    }

    public int getLightEmission() {
        return lightEmission;
    }

    public boolean isSolidRender() {
        return solidRender;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean canOcclude() {
        return canOcclude;
    }
}
