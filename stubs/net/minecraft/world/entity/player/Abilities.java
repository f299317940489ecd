// Stand-in for the game's Abilities: a player's flying and building permissions.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying;
    private float walkingSpeed = 0.1F;

    public float getWalkingSpeed() {
        return walkingSpeed;
    }

    public void setWalkingSpeed(float walkingSpeed) {
        this.walkingSpeed = walkingSpeed;
    }
}
