package com.prinolia.mixin;

import com.prinolia.util.KeyStateTracker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Forwards raw key-state changes from the static
 * {@code KeyMapping.set(InputConstants.Key, boolean)} method to
 * {@link KeyStateTracker}, and notifies it when all keys are released.
 */
@Mixin(net.minecraft.client.KeyMapping.class)
public class KeyMappingEdgeMixin
{

            /**
             * Called for every raw key change before vanilla updates the mapping, so the tracker
             * sees each transition.
             */
            @Inject(method = "set(Lcom/mojang/blaze3d/platform/InputConstants$Key;Z)V", at = @At("HEAD"))
    private static void leaf$onRawKeyState(com.mojang.blaze3d.platform.InputConstants.Key key, boolean down, CallbackInfo ci)
    {
        KeyStateTracker.updateKeyState(key, down);
    }

            /**
             * releaseAll does not go through set for each key, so the tracker would otherwise miss
             * these releases.
             */
            @Inject(method = "releaseAll()V", at = @At("HEAD"))
    private static void leaf$onReleaseAll(CallbackInfo ci)
    {
        // All keys are being released, so recorded presses are dropped.
        KeyStateTracker.clearPresses();
    }
}
