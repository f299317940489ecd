// Stand-in for the game's AbstractClientPlayer: a player as seen on the client, with its tab-list info.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.player.Player;

// The tab-list info is private in the game; the mod sets it through its accessor mixin
// (ReplayCameraInfoAccessor), which this stand-in implements as the applied mixin would.
public class AbstractClientPlayer extends Player implements com.prinolia.mixin.ReplayCameraInfoAccessor {
    private PlayerInfo playerInfo;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    // How much the player's movement widens the field of view; the stand-in keeps it at 1.
    public float getFieldOfViewModifier(boolean firstPerson, float fovEffectScale) {
        return 1.0F;
    }

    protected PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    @Override
    public void prinolia$setPlayerInfo(PlayerInfo info) {
        playerInfo = info;
    }

    // As in the game, the tab-list entry's game mode tells.
    public boolean isSpectator() {
        return playerInfo != null && playerInfo.getGameMode() == net.minecraft.world.level.GameType.SPECTATOR;
    }

    // The skin from the player's tab-list entry, or the default one without an entry.
    public net.minecraft.world.entity.player.PlayerSkin getSkin() {
        return playerInfo != null ? playerInfo.getSkin() : net.minecraft.client.resources.DefaultPlayerSkin.get(getUUID());
    }
}
