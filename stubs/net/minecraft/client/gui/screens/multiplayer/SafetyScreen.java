// Stand-in for the game's SafetyScreen: the notice shown before multiplayer until it is accepted.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SafetyScreen extends Screen {
    private final Screen previous;

    public SafetyScreen(Screen previous) {
        super(Component.translatable("multiplayerWarning.header"));
        this.previous = previous;
    }
}
