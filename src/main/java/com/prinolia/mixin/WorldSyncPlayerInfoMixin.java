/*
 * Mirrors tab-list additions and removals into PlayerAnchorRegistry from ClientPacketListener's
 * packet handlers. Both hooks run at the head and act only on the client main thread.
 */
package com.prinolia.mixin;

import com.prinolia.anchor.PlayerAnchorRegistry;
import com.prinolia.anchor.PlayerBadges;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

//keeps the player anchors in sync with the tab list
@Mixin(ClientPacketListener.class)
public abstract class WorldSyncPlayerInfoMixin
{
    @Inject(method = "handlePlayerInfoUpdate",
            at = @At("HEAD"))
    private void prinolia$anchorReadd(ClientboundPlayerInfoUpdatePacket packet,
                                        CallbackInfo ci)
    {
        // Only packets that carry ADD_PLAYER list new entries. Update packets that only change
        // other fields are ignored.
        if(!packet.actions()
                  .contains(ClientboundPlayerInfoUpdatePacket.Action
                          .ADD_PLAYER))
            return;
        // Calls arriving off the main client thread are skipped, so the registry is only touched
        // from that thread.
        if(!Minecraft.getInstance().isSameThread())
            return;

        // Each entry is keyed by its profile id, with the name taken from its profile through
        // PlayerBadges.
        for(ClientboundPlayerInfoUpdatePacket.Entry entry :
                packet.entries())
            PlayerAnchorRegistry.onPlayerListed(entry.profileId(),
                    PlayerBadges.nameOf(entry.profile()));
    }

    @Inject(method = "handlePlayerInfoRemove",
            at = @At("HEAD"))
    private void prinolia$rowRemoved(ClientboundPlayerInfoRemovePacket packet,
                                       CallbackInfo ci)
    {
        if(!Minecraft.getInstance().isSameThread())
            return;
        // Each removed profile id is passed on one at a time.
        for(UUID uuid : packet.profileIds())
            PlayerAnchorRegistry.onPlayerRemoved(uuid);
    }
}
