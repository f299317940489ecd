package com.prinolia.ui;

import com.prinolia.mixin.GuiSubtitleAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;

/**
 * While the HUD editor shows its preview, the game's own HUD parts that are normally absent
 * (subtitles, vehicle hearts, the held-item name) are forced on so they can be seen and placed.
 * The player's own settings are never changed.
 */
public final class VanillaHudForce {
    /** Ticks the held-item name stays fully shown after a refresh (the game's full highlight time). */
    private static final int TOOL_HIGHLIGHT_TICKS = 40;

    private static boolean active;

    private VanillaHudForce() {
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean on) {
        active = on;
    }

    /**
     * Whether the effect is one the preview put on the player to show the game's effect icons, so the
     * mod's own potion list leaves it out. Nothing in the mod puts a preview effect on the player, so
     * no effect is one.
     */
    public static boolean isPreviewEffect(Holder<MobEffect> effect) {
        return false;
    }

    /** After each HUD tick: keeps the held-item name on screen while the preview is forced. */
    public static void refreshToolHighlight() {
        if (!active) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null || mc.gui == null) return;
        GuiSubtitleAccessor hud = (GuiSubtitleAccessor) mc.gui.hud;
        hud.leaf$setLastToolHighlight(mc.player.getMainHandItem());
        hud.leaf$setToolHighlightTimer(TOOL_HIGHLIGHT_TICKS);
    }
}
