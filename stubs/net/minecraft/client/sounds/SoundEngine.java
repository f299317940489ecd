// Stand-in for the game's SoundEngine: plays nothing; says a sound was not started.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundEngine {

    public enum PlayResult { STARTED, NOT_STARTED }

    public PlayResult play(SoundInstance sound) {
        return PlayResult.NOT_STARTED;
    }
}
