// Stand-in for the game's LevelRenderState: what was extracted from the level for one frame's drawing.
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
}
