// Stand-in for the game's HumanoidRenderState: the render state of a humanoid (players, zombies).
package net.minecraft.client.renderer.entity.state;

public class HumanoidRenderState extends LivingEntityRenderState {
    public boolean isCrouching;
}
