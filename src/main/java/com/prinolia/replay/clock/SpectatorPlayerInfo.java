package com.prinolia.replay.clock;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.level.GameType;

/**
 * A {@link PlayerInfo} whose game mode is always reported as spectator.
 */
final class SpectatorPlayerInfo extends PlayerInfo {

    SpectatorPlayerInfo(GameProfile profile) {
        super(profile, false);
    }

    @Override
    public GameType getGameMode() {
        return GameType.SPECTATOR;
    }
}
