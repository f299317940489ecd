// Stand-in for the game's WalkAnimationState: how fast a living entity's limbs swing as it walks.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;

    public float speed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
