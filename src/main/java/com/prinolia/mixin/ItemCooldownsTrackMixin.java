/*
 * Keeps CooldownTracker in step with each ItemCooldowns instance by reporting each cooldown start
 * with its length and each cooldown end. Every report is keyed by that instance and the item
 * identifier.
 */
package com.prinolia.mixin;

import com.prinolia.util.CooldownTracker;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemCooldowns;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Forwards item cooldown start and end events to {@link CooldownTracker}
 * at their source.
 */
@Mixin(ItemCooldowns.class)
public abstract class ItemCooldownsTrackMixin
{

            /**
             * Runs at HEAD, so the tracker hears of the start before the target's own body runs.
             */
            @Inject(method = "onCooldownStarted",
            at = @At("HEAD"))
    private void prinolia$cooldownStarted(
        Identifier id, int len, CallbackInfo ci)
    {
        // The cast through Object lets the mixin pass the live ItemCooldowns object it is merged
        // into.
        CooldownTracker.addEntry(
            (ItemCooldowns) (Object) this, id, len);
    }

            @Inject(method = "onCooldownEnded",
            at = @At("HEAD"))
    private void prinolia$cooldownEnded(Identifier id, CallbackInfo ci)
    {
        CooldownTracker.removeEntry(
            (ItemCooldowns) (Object) this, id);
    }
}
