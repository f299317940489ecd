/*
 * After every Hud tick, calls VanillaHudForce.refreshToolHighlight, so the helper acts on the tool
 * highlight state right after vanilla's tick.
 */
package com.prinolia.mixin;

import com.prinolia.ui.VanillaHudForce;

import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public class HeldItemTooltipTickMixin {

    @Inject(method = "tick()V", at = @At("RETURN"), require = 0)
    private void leaf$keepToolHighlightInHudEditor(CallbackInfo ci) {
        VanillaHudForce.refreshToolHighlight();
    }
}
