/*
 * Mixin setter for the private playerInfo field of AbstractClientPlayer; cast a player to this
 * interface to assign a PlayerInfo.
 */
package com.prinolia.mixin;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractClientPlayer.class)
public interface ReplayCameraInfoAccessor {

    @Accessor("playerInfo")
    void prinolia$setPlayerInfo(PlayerInfo info);
}
