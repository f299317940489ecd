/*
 * Adds a reconnect button to the disconnected screen when ConnectHistory has a target for the
 * disconnect reason, and clicking it hands the parent screen and that target to
 * ConnectHistory.reconnect.
 */
package com.prinolia.mixin;

import com.prinolia.atlas.ConnectHistory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.DisconnectionDetails;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DisconnectedScreen.class)
public abstract class DisconnectedScreenReconnectMixin {

    @Shadow @Final private Screen parent;
    @Shadow @Final private DisconnectionDetails details;
    @Shadow @Final private LinearLayout layout;

    /**
     * Injected just before init's call to allowsMultiplayer, so the button is added to the layout
     * at that point in init.
     */
    @Inject(method = "init", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/Minecraft;allowsMultiplayer()Z"))
    private void prinolia$addReconnect(CallbackInfo ci) {
        // Makes the same check as vanilla, so no button appears when multiplayer is not allowed.
        if (!Minecraft.getInstance().allowsMultiplayer()) return;
        ConnectHistory.ConnectTarget target = ConnectHistory.lookup(details.reason());
        // No remembered target for this reason means no button.
        if (target == null) return;
        layout.addChild(Button.builder(ConnectHistory.LABEL, button ->
                ConnectHistory.reconnect(parent, target)).width(200).build());
    }
}
