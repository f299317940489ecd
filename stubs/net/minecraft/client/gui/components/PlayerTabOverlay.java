// Stand-in for the game's PlayerTabOverlay: the tab list of the players online; it draws nothing here.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;

public class PlayerTabOverlay {
    private final Minecraft minecraft;

    public PlayerTabOverlay(Minecraft minecraft) {
        this.minecraft = minecraft;
    }
}
