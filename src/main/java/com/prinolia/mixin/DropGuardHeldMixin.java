package com.prinolia.mixin;

import com.prinolia.util.KeyDropGuard;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LocalPlayer.class)
public abstract class DropGuardHeldMixin
{
    //keep a protected held item when the drop key is pressed
    @Inject(method = "drop", at = @At("HEAD"), cancellable = true)
    private void prinolia$guardHeldDrop(boolean fullStack, CallbackInfoReturnable<Boolean> cir)
    {
        if (KeyDropGuard.shouldBlockHeldDrop()) cir.setReturnValue(false);
    }
}
