/*
 * Filters and stretches vanilla toasts. addToast is cancelled before it queues a toast that
 * ToastLayout marks invisible, and the display-time multiplier vanilla returns is multiplied by
 * ToastLayout's scale.
 */
package com.prinolia.mixin;

import com.prinolia.util.ToastLayout;

import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ToastManager.class)
public abstract class ToastControlMixin
{
    //drop toasts that are filtered out
    @Inject(method = "addToast", at = @At("HEAD"), cancellable = true)
    private void prinolia$filterToast(Toast toast, CallbackInfo ci)
    {
        if (!ToastLayout.isToastVisible(toast)) ci.cancel();
    }

    //scale how long toasts stay on screen
    @Inject(method = "getNotificationDisplayTimeMultiplier", at = @At("RETURN"), cancellable = true)
    private void prinolia$toastDuration(CallbackInfoReturnable<Double> cir)
    {
        double s = ToastLayout.getToastScale();
        // A scale of exactly 1.0 leaves the vanilla value alone; otherwise a vanilla multiplier of
        // 1.0 with a scale of 2.0 returns 2.0.
        if (s != 1.0) cir.setReturnValue(cir.getReturnValueD() * s);
    }
}
