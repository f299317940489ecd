/*
 * Cancels the particle engine's extract call at its head whenever the replay look's hideParticles
 * flag is set.
 */
package com.prinolia.mixin;

import com.prinolia.replay.audio.ReplayState;

import net.minecraft.client.particle.ParticleEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While the replay look hides particles, skip the frame's particle
 * extraction entirely.
 */
@Mixin(ParticleEngine.class)
public abstract class ReplayParticlesMixin {

    @Inject(method = "extract", at = @At("HEAD"), cancellable = true)
    private void leaf$replayNoParticles(CallbackInfo ci) {
        // The look is fetched on every call, so a change to the flag takes effect on the next
        // extraction.
        if (ReplayState.getLook().hideParticles) ci.cancel();
    }
}
