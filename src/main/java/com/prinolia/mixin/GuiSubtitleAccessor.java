/*
 * Mixin accessors on Hud: a getter for its subtitle overlay and setters for the tool highlight
 * timer and the last highlighted item stack, so outside code can drive the tool highlight
 * directly.
 */
package com.prinolia.mixin;

import net.minecraft.client.gui.Hud;
import net.minecraft.client.gui.components.SubtitleOverlay;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Hud.class)
public interface GuiSubtitleAccessor {
    @Accessor("subtitleOverlay")
    SubtitleOverlay leaf$getSubtitleOverlay();

    @Accessor("toolHighlightTimer")
    void leaf$setToolHighlightTimer(int ticks);

    @Accessor("lastToolHighlight")
    void leaf$setLastToolHighlight(ItemStack stack);
}
