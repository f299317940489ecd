// Stand-in for the game's Hud: the in-game overlay holding the subtitle overlay, tool-highlight state and action-bar message.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.SubtitleOverlay;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class Hud {
    private final SubtitleOverlay subtitleOverlay = new SubtitleOverlay();
    private int toolHighlightTimer;
    private ItemStack lastToolHighlight = ItemStack.EMPTY;
    private Component overlayMessage;

    // The action-bar line above the hotbar.
    public void setOverlayMessage(Component message, boolean animateColor) {
        overlayMessage = message;
    }

    public Component getOverlayMessage() {
        return overlayMessage;
    }
}
