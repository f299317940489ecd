/*
 * Clears ConnectHistory at the start of every Realms connect call, before any of that method's own
 * code runs.
 */
package com.prinolia.mixin;

import com.prinolia.atlas.ConnectHistory;

import net.minecraft.realms.RealmsConnect;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RealmsConnect.class)
public abstract class RealmsConnectReconnectMixin {

    @Inject(method = "connect", at = @At("HEAD"))
    private void prinolia$forgetServer(CallbackInfo ci) {
        ConnectHistory.clear();
    }
}
