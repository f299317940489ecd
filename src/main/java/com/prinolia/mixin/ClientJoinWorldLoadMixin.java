package com.prinolia.mixin;

import com.prinolia.atlas.ConnectHistory;
import com.prinolia.util.ConnectionTracker;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Joining a local (integrated) world: marks the connection as starting with an
 * "integrated server is running" predicate and clears the connect history.
 */
@Mixin(Minecraft.class)
public abstract class ClientJoinWorldLoadMixin {

    @Inject(method = "doWorldLoad", at = @At("HEAD"))
    private void prinolia$joinStarts(CallbackInfo ci) {
        Minecraft mc = (Minecraft)(Object)this;
        // The predicate is checked later. It becomes true once the integrated server exists.
        ConnectionTracker.setStarting(() -> mc.getSingleplayerServer() != null);
        // Cleared because the join is local rather than to a remote server.
        ConnectHistory.clear();
    }
}
