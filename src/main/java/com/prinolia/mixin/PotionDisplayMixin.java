/*
 * Hooks the end of the per-slot draw method of every container screen and passes the graphics
 * extractor and the slot to PotionDisplayRenderer.
 */
package com.prinolia.mixin;

import com.prinolia.util.render.PotionDisplayRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets {@link PotionDisplayRenderer} draw over each container slot after the
 * slot itself has been drawn.
 */
@Mixin(AbstractContainerScreen.class)
public abstract class PotionDisplayMixin {

    @Inject(method = "extractSlot", at = @At("TAIL"))
    private void prinolia$potionDisplay(GuiGraphicsExtractor ctx, Slot slot, int mouseX, int mouseY, CallbackInfo ci) {
        // The mouse position is not passed on; only the slot decides what gets drawn.
        PotionDisplayRenderer.drawSlot(ctx, slot);
    }
}
