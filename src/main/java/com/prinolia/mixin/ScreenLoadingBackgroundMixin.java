package com.prinolia.mixin;

import com.prinolia.ui.LeafMenuBackground;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Paints the LEAF menu background behind a screen's background while a level
// is loaded and the LEAF background is enabled.
@Mixin(Screen.class)
public abstract class ScreenLoadingBackgroundMixin {
    /**
     * This hook is not cancellable: the LEAF background is painted first, and vanilla's background
     * still draws over it. With no level loaded it does nothing.
     */
    @Inject(method = "extractBackground(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V", at = @At("HEAD"))
    private void leaf$loadingBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float alpha, CallbackInfo ci) {
        if (Minecraft.getInstance().level == null || !LeafMenuBackground.enabled()) return;
        Screen screen = (Screen) (Object) this;
        LeafMenuBackground.render(graphics, screen.width, screen.height, alpha);
    }
}
