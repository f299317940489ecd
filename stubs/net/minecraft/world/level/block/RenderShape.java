// Stand-in for the game's RenderShape: whether a block state is drawn from its model.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    MODEL
}
