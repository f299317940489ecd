// Stand-in for the game's ProgressScreen: a screen showing a task's progress.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ProgressScreen extends Screen {
    public ProgressScreen() {
        super(Component.empty());
    }
}
