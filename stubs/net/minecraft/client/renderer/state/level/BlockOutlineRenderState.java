// Stand-in for the game's BlockOutlineRenderState: the targeted block and its shape for this frame's outline.
package net.minecraft.client.renderer.state.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.shapes.VoxelShape;

public record BlockOutlineRenderState(BlockPos pos, VoxelShape shape) {
}
