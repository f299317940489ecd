package com.prinolia.mixin;

import com.prinolia.error.JoinGate;
import com.prinolia.util.ClientLifecycle;
import com.prinolia.util.ConnectionTracker;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tracks the join-connect thread ({@code ConnectScreen} / {@code RealmsConnect})
 * and cancels its {@code run()} when the join gate does not allow a server join.
 */
@Mixin(targets = {
        "net.minecraft.client.gui.screens.ConnectScreen$1",
        "net.minecraft.realms.RealmsConnect$1"
})
public abstract class ClientJoinConnectorMixin {

    // Targets the anonymous connect threads, so this is a Thread. It is tracked as soon as it is
    // constructed.
    @Inject(method = "<init>", at = @At("RETURN"))
    private void prinolia$joinStarts(CallbackInfo ci) {
        ConnectionTracker.trackThread((Thread)(Object)this);
        ClientLifecycle.onStart(Minecraft.getInstance());
    }

    @Inject(method = "run", at = @At("HEAD"), cancellable = true)
    private void prinolia$waitForModeration(CallbackInfo ci) {
        // Cancelling run at HEAD ends the thread without connecting.
        if (!JoinGate.INSTANCE.allow("a server join")) ci.cancel();
    }
}
