// Stand-in for the game's Pose: how an entity holds its body.
package net.minecraft.world.entity;

public enum Pose {
    STANDING,
    CROUCHING
}
