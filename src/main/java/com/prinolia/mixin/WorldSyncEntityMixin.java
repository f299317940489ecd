/*
 * After ClientLevel adds an entity, remote players are passed to PlayerAnchorRegistry with their
 * UUID, their display name from PlayerBadges and their numeric entity id. Entities that are not
 * remote players are ignored.
 */
package com.prinolia.mixin;

import com.prinolia.anchor.PlayerAnchorRegistry;
import com.prinolia.anchor.PlayerBadges;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

//registers remote players with their entity id once they enter the world
@Mixin(ClientLevel.class)
public abstract class WorldSyncEntityMixin
{
    /**
     * require = 0 lets the game load without this hook if addEntity cannot be matched, which
     * leaves registration off.
     */
    @Inject(method = "addEntity",
            at = @At("TAIL"),
            require = 0)
    private void prinolia$playerEntityAdded(Entity entity, CallbackInfo ci)
    {
        if(entity instanceof RemotePlayer remote)
            PlayerAnchorRegistry.onEntityAdded(
                    remote.getUUID(),
                    PlayerBadges.nameOf(remote.getGameProfile()),
                    remote.getId());
    }
}
