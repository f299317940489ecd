/*
 * Lets ReplaySoundFilter see each sound before the engine plays it. When the filter claims a sound
 * for export, play returns NOT_STARTED at once, so it is not played live.
 */
package com.prinolia.mixin;

import com.prinolia.replay.audio.ReplaySoundFilter;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SoundEngine.class)
public abstract class ReplayExportSoundMixin {

    @Inject(method = "play", at = @At("HEAD"), cancellable = true)
    private void prinolia$captureExportSound(SoundInstance soundInstance,
                                               CallbackInfoReturnable<SoundEngine.PlayResult> cir) {
        // Sounds the filter declines go on to normal playback.
        if (ReplaySoundFilter.captureForExport(soundInstance)) {
            cir.setReturnValue(SoundEngine.PlayResult.NOT_STARTED);
        }
    }
}
