package com.prinolia.mixin.performance;

import com.prinolia.perf.ShaderPrewarm;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets {@link ShaderPrewarm#tick} swap in linked shader programs at the start
 * of every client tick.
 */
@Mixin(Minecraft.class)
public abstract class ShaderPrewarmTickMixin {

    /**
     * Runs at HEAD, so any swap happens before the rest of runTick. renderLevel is ignored, and
     * tick() runs on every call.
     */
    @Inject(method = "runTick", at = @At("HEAD"), require = 0)
    private void leaf$swapLinkedShaders(boolean renderLevel, CallbackInfo ci) {
        com.prinolia.perf.ShaderPrewarm.tick();
    }
}
