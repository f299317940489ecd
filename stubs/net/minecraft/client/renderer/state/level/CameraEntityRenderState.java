// Stand-in for the game's CameraEntityRenderState: the camera entity's hurt and death state this frame.
package net.minecraft.client.renderer.state.level;

public class CameraEntityRenderState {
    public boolean isLiving;
    public boolean isDeadOrDying;
    public float hurtTime;
    public float hurtDuration;
    public float hurtDir;
    public float deathTime;
}
