package com.prinolia.mixin;

import com.prinolia.PrinoLia;
import com.prinolia.combat.SkyTimeMod;

import net.minecraft.client.ClientClockManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.clock.WorldClocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

//Time Changer only rewrites the ticks of the Overworld client clock instance.
@Mixin(ClientClockManager.ClientClockInstance.class)
public abstract class TimeChangerClockMixin
{
    //cache ONLY confirmed Overworld clock instance
    @Unique
    private boolean prinolia$overworld;

    @Inject(
            method = "totalTicks",
            at = @At("RETURN"),
            cancellable = true
    )
    //replaces returned clock ticks only while the mod is enabled
    private void prinolia$overrideClockTicks(
            CallbackInfoReturnable<Long> cir)
    {
        // With no mod manager yet, the vanilla tick count is returned unchanged.
        if(PrinoLia.modManager == null)
            return;

        SkyTimeMod mod =
                PrinoLia.modManager.getMod(
                        SkyTimeMod.class);

        if(mod == null || !mod.isEnabled())
            return;

        //never rewrite End/Nether or other world clock entries
        if(!prinolia$isOverworld())
            return;

        // The vanilla result is fed to transformTicks, so the mod starts from the real clock value
        // rather than replacing it outright.
        cir.setReturnValue(
                mod.transformTicks(cir.getReturnValue()));
    }

    @Unique
    //match this instance against WorldClocks.OVERWORLD in active registry, cache ONLY on success
    private boolean prinolia$isOverworld()
    {
        // Only a positive match is cached. A false result is checked again on every call, so an
        // instance first seen before a level loaded can still match later.
        if(prinolia$overworld)
            return true;

        ClientLevel level = Minecraft.getInstance().level;

        // This is an identity check: it is true only when the level's clock manager returns this
        // very instance for the Overworld holder. No level or no registry entry gives false.
        prinolia$overworld = level != null
                && level.registryAccess()
                         .get(WorldClocks.OVERWORLD)
                         .map(holder ->
                                 level.clockManager()
                                      .getInstance(holder)
                                 == (Object)this)
                         .orElse(false);

        return prinolia$overworld;
    }
}
