/*
 * At the start of each unpaused HUD tick, sends FrameSkipCache the local player's HUD values.
 * These are health and max health truncated to int, food level, armor, experience level and
 * experience progress. If reading them throws, the cache is marked dirty instead.
 */
package com.prinolia.mixin.performance;

import com.prinolia.core.render.FrameSkipCache;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public abstract class InGameHudThrottleMixin {

    @Inject(method = "tick(Z)V", at = @At("HEAD"), require = 0)
    private void prinolia$updateHudCache(boolean paused,
                                           CallbackInfo ci) {
        // Paused ticks and ticks without a player send nothing, leaving the cached state as it
        // was.
        if (paused) return;
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null) return;
        LocalPlayer player = client.player;
        try {
            FrameSkipCache.updateHudState(
                (int) player.getHealth(),
                (int) player.getMaxHealth(),
                player.getFoodData().getFoodLevel(),
                player.getArmorValue(),
                player.experienceLevel,
                player.experienceProgress
            );
        } catch (Throwable ignored) {
            FrameSkipCache.markDirty();
        }
    }
}
