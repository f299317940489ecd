/*
 * Calls LeafDialogSkin.background for every screen at the end of extractBackground, so its panel
 * is drawn over vanilla's background; with require = 0 the game still loads if the method is not
 * found.
 */
package com.prinolia.mixin;

import com.prinolia.connect.LeafDialogSkin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public abstract class DialogSkinScreenMixin {

    @Inject(method = "extractBackground", at = @At("TAIL"), require = 0)
    private void leaf$dialogPanel(GuiGraphicsExtractor g, int mouseX, int mouseY, float deltaTicks,
                                  CallbackInfo ci) throws Throwable {
        LeafDialogSkin.background((Screen)(Object)this, g);
    }
}
