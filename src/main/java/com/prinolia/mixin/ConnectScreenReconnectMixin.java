/*
 * Records each connection attempt at the start of ConnectScreen.startConnecting, before vanilla
 * begins connecting. ConnectNet and OverrideSet are told of every attempt, with a flag that is
 * true when a transfer state is present, and ConnectHistory then stores the address and server
 * data for a later reconnect.
 */
package com.prinolia.mixin;

import com.prinolia.atlas.ConnectHistory;
import com.prinolia.connect.ConnectNet;
import com.prinolia.cosmetics2.OverrideSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ConnectScreen.class)
public abstract class ConnectScreenReconnectMixin {

    @Inject(method = "startConnecting", at = @At("HEAD"))
    private static void prinolia$rememberServer(Screen parent,
                                                  Minecraft mc,
                                                  ServerAddress address,
                                                  ServerData serverData,
                                                  boolean quickPlay,
                                                  TransferState transferState,
                                                  CallbackInfo ci) {
        ConnectNet.connecting(address, serverData, transferState != null);
        OverrideSet.apply(parent, serverData, quickPlay, transferState != null);
        // Realm connections still reach ConnectNet and OverrideSet but are never stored in
        // ConnectHistory.
        if (serverData.isRealm()) return;
        ConnectHistory.remember(address, serverData, transferState);
    }
}
