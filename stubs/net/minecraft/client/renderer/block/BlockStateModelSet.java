// Stand-in for the game's BlockStateModelSet: the baked models for block states.
package net.minecraft.client.renderer.block;

public class BlockStateModelSet {
}
