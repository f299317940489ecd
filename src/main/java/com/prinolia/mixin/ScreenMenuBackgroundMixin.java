/*
 * Draws the LEAF menu background in place of the vanilla panorama while that background is
 * enabled, and cancels the vanilla draw only once LEAF has painted.
 */
package com.prinolia.mixin;

import com.prinolia.ui.LeafMenuBackground;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public abstract class ScreenMenuBackgroundMixin {
    @Inject(method = "extractPanorama(Lnet/minecraft/client/gui/GuiGraphicsExtractor;F)V", at = @At("HEAD"), cancellable = true)
    private void leaf$menuPanorama(GuiGraphicsExtractor graphics, float alpha, CallbackInfo ci) {
        if (!LeafMenuBackground.enabled()) return;
        Screen screen = (Screen) (Object) this;
        // If the width or height is zero or negative, nothing is painted and the call is not
        // cancelled, so the vanilla panorama still draws.
        if (screen.width > 0 && screen.height > 0) {
            LeafMenuBackground.render(graphics, screen.width, screen.height, alpha);
            ci.cancel();
        }
    }
}
