package com.prinolia.mixin;

import com.prinolia.error.JoinGate;

import net.minecraft.client.server.IntegratedServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gates the integrated server that backs a singleplayer world: when the join
 * gate does not allow it, the gate is held and server init reports failure.
 */
@Mixin(IntegratedServer.class)
public abstract class ClientJoinServerStartMixin {

    @Inject(method = "initServer", at = @At("HEAD"), cancellable = true)
    private void prinolia$waitForModeration(CallbackInfoReturnable<Boolean> cir) {
        if (JoinGate.INSTANCE.allow("a singleplayer world")) return;
        // Holds the gate so the singleplayer world waits on it.
        JoinGate.INSTANCE.hold();
        // Returning false reports a failed server start.
        cir.setReturnValue(false);
    }
}
