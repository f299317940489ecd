// Stand-in for the game's Hud: the in-game overlay holding the subtitle overlay and tool-highlight state.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.SubtitleOverlay;
import net.minecraft.world.item.ItemStack;

public class Hud {
    private final SubtitleOverlay subtitleOverlay = new SubtitleOverlay();
    private int toolHighlightTimer;
    private ItemStack lastToolHighlight = ItemStack.EMPTY;
}
