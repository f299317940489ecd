/*
 * Lets the replay controller freeze entities: while it reports ticks as suppressed, the client
 * level's whole tickEntities body is skipped.
 */
package com.prinolia.mixin;

import com.prinolia.replay.clock.ReplayController;

import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Suppresses {@code ClientLevel#tickEntities} while the replay controller
 * suppresses ticks.
 */
@Mixin(ClientLevel.class)
public abstract class ReplayStepTickMixin {

    @Inject(method = "tickEntities", at = @At("HEAD"), cancellable = true)
    private void prinolia$replayStepTicks(CallbackInfo callbackInfo) {
        // The check runs at the head of every call, so entity ticking resumes on the first call
        // after suppression ends.
        if (ReplayController.isTickSuppressed()) callbackInfo.cancel();
    }
}
