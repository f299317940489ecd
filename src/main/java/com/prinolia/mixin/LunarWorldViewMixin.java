/*
 * Replaces the client level's getTimeOfDay result with an angle computed from SkyTimeMod's current
 * time. The replacement applies when a forced time is set, or when the mod is enabled in a mode
 * other than DEFAULT.
 */
package com.prinolia.mixin;

import com.prinolia.PrinoLia;
import com.prinolia.combat.SkyTimeMod;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Overrides the sky angle returned by {@code LevelTimeAccess.getTimeOfDay}
 * for the client level when the sky time mod sets a time.
 */
@Mixin(targets = "net.minecraft.world.level.LevelTimeAccess")
public interface LunarWorldViewMixin {

    @Inject(method = "getTimeOfDay(F)F", at = @At("RETURN"), cancellable = true, require = 0)
    default void prinolia$overrideSkyAngle(float delta, CallbackInfoReturnable<Float> cir) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.level == null) return;
        // This identity check limits the override to the client level, so other levels keep
        // vanilla's value.
        if (this != (Object) mc.level) return;
        if (PrinoLia.modManager == null) return;
        SkyTimeMod st = PrinoLia.modManager.getMod(SkyTimeMod.class);
        if (st == null) return;
        if (SkyTimeMod.forcedTime() < 0 && (!st.isEnabled() || st.mode == SkyTimeMod.SkyTimeMode.DEFAULT))
            return;

        long t = st.currentTime(0L) % 24000L;
        double a = t / 24000.0 - 0.25;
        if (a < 0) a += 1.0;
        // Example: t = 6000 gives a = 0 and an angle of 0. t = 18000 gives a = 0.5 and (1 + 0.5) /
        // 3 = 0.5. t = 0 wraps a to 0.75 and yields about 0.785.
        cir.setReturnValue((float) ((a * 2.0 + (0.5 - Math.cos(a * Math.PI) / 2.0)) / 3.0));
    }
}
