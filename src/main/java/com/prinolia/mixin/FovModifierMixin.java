/*
 * Lets SpeedFovHelper adjust the field-of-view modifier a client player returns, working from the
 * value vanilla has already computed.
 */
package com.prinolia.mixin;

import com.prinolia.util.SpeedFovHelper;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractClientPlayer.class)
public abstract class FovModifierMixin {

    @Inject(method = "getFieldOfViewModifier(ZF)F", at = @At("RETURN"), cancellable = true)
    private void prinolia$fovModifier(boolean bl, float f, CallbackInfoReturnable<Float> cir) {
        float base   = cir.getReturnValueF();
        float scale  = SpeedFovHelper.getAdjustedFov((AbstractClientPlayer)(Object)this, bl, f, base);
        // The return value is replaced only when the helper changes it, so an unchanged result
        // leaves vanilla's value in place.
        if (scale != base) cir.setReturnValue(scale);
    }
}
