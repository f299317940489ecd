/*
 * Stops AbstractButton from drawing its default sprite and default label for any button that
 * TitleModWidgets reports as styled, so only that widget's own drawing remains. Both hooks run at
 * the head and cancel the whole vanilla method, while other buttons keep the vanilla output.
 */
package com.prinolia.mixin;

import com.prinolia.ui.TitleModWidgets;

import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractButton.class)
public abstract class TitleModButtonMixin
{
    @Inject(method = "extractDefaultSprite", at = @At("HEAD"), cancellable = true)
    private void leaf$skipTitleModSprite(GuiGraphicsExtractor gg, CallbackInfo ci)
    {
        if(TitleModWidgets.isStyled(this))
            ci.cancel();
    }

    @Inject(method = "extractDefaultLabel", at = @At("HEAD"), cancellable = true)
    private void leaf$skipTitleModLabel(ActiveTextCollector collector, CallbackInfo ci)
    {
        if(TitleModWidgets.isStyled(this))
            ci.cancel();
    }
}
