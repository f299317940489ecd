package com.prinolia.mixin;

import com.prinolia.replay.clock.ReplayController;
import com.prinolia.replay.export.ReplayExporter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A replay isn't the player's to pause: decline the pause menu while the
 * replay viewer is active, and keep the current screen when the replay
 * controller asks to keep it.
 */
@Mixin(Minecraft.class)
public abstract class ReplayPauseMixin {

    /**
     * Cancelled before any of pauseGame's work runs, so while the viewer is active no pause screen
     * opens and the game is not paused.
     */
    @Inject(method = "pauseGame", at = @At("HEAD"), cancellable = true)
    private void prinolia$replayViewerInsteadOfPause(boolean drawWCurrentOpen, CallbackInfo callbackInfo) {
        if (ReplayController.isViewerActive((Minecraft) (Object) this)) {
            callbackInfo.cancel();
        }
    }

    /**
     * A cancelled setScreenAndShow leaves the current screen in place; keepsScreen decides for
     * each incoming screen.
     */
    @Inject(method = "setScreenAndShow", at = @At("HEAD"), cancellable = true)
    private void prinolia$replayKeepsScreenWithoutFrame(Screen screen, CallbackInfo callbackInfo) {
        if (ReplayController.keepsScreen(screen)) {
            callbackInfo.cancel();
        }
    }

    /**
     * Skips a nested frame while the {@link ReplayExporter} holds the current
     * one.
     */
    @Inject(method = "renderFrame", at = @At("HEAD"), cancellable = true, require = 0)
    private void prinolia$exportHoldsNestedFrame(boolean allowRendering, CallbackInfo callbackInfo) {
        // With require = 0, a missing renderFrame target is tolerated and this hook never fires.
        // When it does match, a nested frame is dropped while the exporter holds the current one.
        if (ReplayExporter.holdsFrame()) callbackInfo.cancel();
    }

    /**
     * The end of every client tick: tells the exporter the frame has ended.
     */
    @Inject(method = "runTick", at = @At("RETURN"), require = 0)
    private void prinolia$exportFrameEnds(boolean advanceGameRendering, CallbackInfo callbackInfo) {
        // Runs at RETURN, so the exporter hears of the frame's end only after the whole tick has
        // run.
        ReplayExporter.frameEnded();
    }
}
