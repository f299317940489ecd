// Stand-in for the game's PlayerModelType: a skin's arm model.
package net.minecraft.world.entity.player;

public enum PlayerModelType {
    SLIM,
    WIDE
}
