// Stand-in for the game's SoundInstance: one playing of a sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public interface SoundInstance {
    Identifier getLocation();

    float getVolume();

    float getPitch();

    enum Attenuation {
        NONE,
        LINEAR
    }
}
