// Stand-in for the game's BlockAndTintGetter: a block view that also supplies biome tints.
package net.minecraft.client.renderer.block;

public interface BlockAndTintGetter {
}
