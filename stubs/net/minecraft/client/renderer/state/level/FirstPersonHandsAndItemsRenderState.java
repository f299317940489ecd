// Stand-in for the game's FirstPersonHandsAndItemsRenderState: the first-person hands' state this frame.
package net.minecraft.client.renderer.state.level;

public class FirstPersonHandsAndItemsRenderState {
}
