// Stand-in for the game's Overlay: a full-window layer drawn above the screen (such as the loading overlay).
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
