// Stand-in for the game's GameNarrator: hands chat and screen text to the system narrator.
package net.minecraft.client;

import com.mojang.text2speech.Narrator;

public class GameNarrator {
    private final Narrator narrator;

    public GameNarrator(Narrator narrator) {
        this.narrator = narrator;
    }

    public void saySystemNow(String message) {
        narrator.clear();
    }
}
