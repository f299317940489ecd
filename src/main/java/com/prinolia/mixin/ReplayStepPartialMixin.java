package com.prinolia.mixin;

import com.prinolia.replay.clock.ReplayController;

import net.minecraft.client.DeltaTracker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While the replay controller holds a step partial tick (any non-negative
 * value), it replaces the timer's partial tick for rendering.
 */
@Mixin(DeltaTracker.Timer.class)
public abstract class ReplayStepPartialMixin {

    @Inject(method = "getGameTimeDeltaPartialTick", at = @At("HEAD"), cancellable = true)
    private void prinolia$replayStepPartial(boolean tickLevel, CallbackInfoReturnable<Float> cir) {
        // A negative value means no step partial is held, and the timer's own value is returned. A
        // value of 0.0 counts as held.
        float step = ReplayController.getStepPartialTick();
        if (step >= 0.0f) cir.setReturnValue(step);
    }
}
