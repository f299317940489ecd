package com.prinolia.mixin;

import com.prinolia.atlas.FeaturedServerInjector;

import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Vetoes removing or swapping a featured LEAF entry on the server list,
 * unless the featured server injector is enabled. Other rows pass straight
 * through.
 */
@Mixin(ServerList.class)
public abstract class ServerListLeafPinnedMixin {

    @Inject(method = "remove", at = @At("HEAD"), cancellable = true, require = 0)
    private void leaf$blockPinnedRemove(ServerData serverData, CallbackInfo ci) {
        // With the injector enabled, both guards step aside and vanilla removes and swaps freely.
        if (FeaturedServerInjector.isEnabled()) return;
        // Only a featured entry is vetoed. The removal silently doesn't happen, since the method
        // returns nothing.
        if (FeaturedServerInjector.isFeatured(serverData)) ci.cancel();
    }

    @Inject(method = "swap", at = @At("HEAD"), cancellable = true, require = 0)
    private void leaf$blockPinnedSwap(int fromIndex, int toIndex, CallbackInfo ci) {
        if (FeaturedServerInjector.isEnabled()) return;
        ServerList self = (ServerList) (Object) this;
        try {
            // Both rows are read before deciding, and a featured row at either end vetoes the
            // swap.
            ServerData from = self.get(fromIndex);
            ServerData to = self.get(toIndex);
            if (FeaturedServerInjector.isFeatured(from) || FeaturedServerInjector.isFeatured(to)) ci.cancel();
        } catch (Throwable ignored) {
            // a failed lookup leaves the swap to vanilla
        }
    }
}
