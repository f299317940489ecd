/*
 * After each camera FOV tick, overrides the FOV modifier with the scale SpeedFovHelper derives
 * from the previous modifier.
 */
package com.prinolia.mixin;

import com.prinolia.util.SpeedFovHelper;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class FovTickMixin {

    @Shadow private float fovModifier;
    @Shadow private float oldFovModifier;

    @Inject(method = "tickFov", at = @At("TAIL"))
    private void prinolia$fovTick(CallbackInfo ci) {
        float adj = SpeedFovHelper.getFovScale(oldFovModifier);
        // NaN means the helper has no override, so vanilla's ticked values stay.
        if (Float.isNaN(adj)) return;

        fovModifier = adj;

        if (SpeedFovHelper.isAdjustmentActive()) {
            // Setting the old value too makes both fields equal, so blending between them yields
            // adj directly.
            oldFovModifier = adj;
        }
    }
}
