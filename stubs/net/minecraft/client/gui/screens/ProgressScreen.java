// Stand-in for the game's ProgressScreen: a screen with a title and a progress line.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ProgressScreen extends Screen {
    public ProgressScreen(Component title) {
        super(title);
    }
}
