/*
 * Alters the value returned from Options.getCloudStatus, so every caller of that getter sees OFF
 * while the replay look has hideClouds set. The stored option itself is not changed, and its value
 * comes back as normal otherwise.
 */
package com.prinolia.mixin;

import com.prinolia.replay.audio.ReplayState;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Turns clouds off when the replay look settings ask for it.
 */
@Mixin(Options.class)
public abstract class ReplayCloudsMixin {

    @Inject(method = "getCloudStatus", at = @At("RETURN"), cancellable = true)
    private void leaf$replayNoClouds(CallbackInfoReturnable<CloudStatus> cir) {
        if (ReplayState.getLook().hideClouds()) {
            cir.setReturnValue(CloudStatus.OFF);
        }
    }
}
