package com.prinolia.mixin.bench;

import com.prinolia.bench.BenchFrameTracker;
import com.prinolia.timing.BenchTimer;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Bench-mode frame bookkeeping hook.
 *
 * <p>Runs at the top of {@code GameRenderer#render}, once per frame.
 * {@link BenchTimer#tick()} runs every frame; {@link BenchFrameTracker#beginFrame()}
 * only runs while {@link BenchFrameTracker#ACTIVE} is set.
 * {@code require=0}: never allowed to block the game from loading if the
 * target changes.
 */
@Mixin(GameRenderer.class)
public abstract class BenchFrameMixin {
    /**
     * Applies with require = 0, so a renamed render() skips the hook instead of failing the game
     * load.
     */
    @Inject(method = "render()V", at = @At("HEAD"), require = 0)
    private void prinolia$benchFrame(CallbackInfo info) {
        // Runs before the ACTIVE check, so the timer advances on every frame even while bench mode
        // is off.
        BenchTimer.tick();
        if (!BenchFrameTracker.ACTIVE) {
            return;
        }
        // Frame bookkeeping starts only while ACTIVE is set.
        BenchFrameTracker.beginFrame();
    }
}
