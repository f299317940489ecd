// Stand-in for the game's SoundInstance: a sound asked to play.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
