// Stand-in for the game's Hud: the in-game overlay holding the chat, boss bars, subtitle overlay, tool-highlight state, action-bar message and F1 hidden state.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.DeltaTracker;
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

    private final ChatComponent chat = new ChatComponent();
    private final BossHealthOverlay bossOverlay = new BossHealthOverlay();
    private boolean hidden;

    public ChatComponent getChat() {
        return chat;
    }

    public BossHealthOverlay getBossOverlay() {
        return bossOverlay;
    }

    // F1: the HUD is hidden until toggled back.
    public boolean isHidden() {
        return hidden;
    }

    // Ticks the GUI has run; the stand-in host does not advance it.
    private int tickCount;

    public int getGuiTicks() {
        return tickCount;
    }

    public void toggle() {
        hidden = !hidden;
    }

    // Draws the in-game HUD; the stand-in draws nothing.
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
    }

    // The sprite of an effect's status icon: "mob_effect/<name>".
    public static net.minecraft.resources.Identifier getMobEffectSprite(net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect) {
        return net.minecraft.resources.Identifier.withDefaultNamespace("mob_effect/" + effect.value().getName());
    }
}
