// Stand-in for the game's AvatarRenderState: the render state of a player avatar.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState extends HumanoidRenderState {
}
