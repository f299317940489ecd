package com.prinolia.mixin;

import com.prinolia.replay.clock.ReplayController;
import com.prinolia.util.GuiAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets the replay controller substitute a host screen for the one being set.
 * When it does, the original call is cancelled and the host is shown instead,
 * unless it is already the current screen.
 */
@Mixin(Gui.class)
public abstract class ReplaySeekCoverMixin {

    @Inject(method = "setScreen", at = @At("HEAD"), cancellable = true)
    private void prinolia$replaySeekHostInsteadOfLoading(Screen screen, CallbackInfo callbackInfo) {
        Screen host = ReplayController.resolveScreen(screen);
        // This is an identity comparison: getting the same instance back means no substitution,
        // and vanilla proceeds.
        if (host == screen) return;
        callbackInfo.cancel();
        Minecraft minecraft = Minecraft.getInstance();
        // Skipping the set when the host is already current avoids installing it again. The
        // requested screen is dropped either way.
        if (host != GuiAccess.getScreen(minecraft)) {
            GuiAccess.setScreen(minecraft, host);
        }
    }
}
