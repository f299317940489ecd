// Stand-in for the game's PlayerRenderState: the local player's state for the first-person view this frame.
package net.minecraft.client.renderer.state.level;

public class PlayerRenderState {
}
