/*
 * Skips BlockableEventLoop.dropAllTasks whenever ReplayController.shouldKeepTasks approves the
 * loop instance, so the tasks queued there survive.
 */
package com.prinolia.mixin;

import com.prinolia.replay.clock.ReplayController;

import net.minecraft.util.thread.BlockableEventLoop;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlockableEventLoop.class)
public abstract class ReplayKeepTasksMixin {

    @Inject(method = "dropAllTasks", at = @At("HEAD"), cancellable = true)
    private void prinolia$keepTasksWhenReplayCloses(CallbackInfo ci) {
        // The loop itself is passed, so the controller decides for each event loop separately.
        if (ReplayController.shouldKeepTasks(this)) {
            ci.cancel();
        }
    }
}
