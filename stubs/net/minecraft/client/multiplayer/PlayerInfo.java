// Stand-in for the game's PlayerInfo: a tab-list entry (profile and game mode) for one player.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.level.GameType;

public class PlayerInfo {
    private final GameProfile profile;
    private final boolean enforcesSecureChat;
    private GameType gameMode = GameType.DEFAULT_MODE;
    private int latency;

    public PlayerInfo(GameProfile profile, boolean enforcesSecureChat) {
        this.profile = profile;
        this.enforcesSecureChat = enforcesSecureChat;
    }

    public GameProfile getProfile() {
        return profile;
    }

    public boolean enforcesSecureChat() {
        return enforcesSecureChat;
    }

    public GameType getGameMode() {
        return gameMode;
    }

    /** The player's ping in milliseconds, as the server last reported it. */
    public int getLatency() {
        return latency;
    }

    /** The host sets the reported ping. */
    public void setLatency(int latency) {
        this.latency = latency;
    }

    protected void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    private net.minecraft.world.entity.player.PlayerSkin skin;

    // The skin the server gave the player; the default one until it is set.
    public net.minecraft.world.entity.player.PlayerSkin getSkin() {
        return skin != null ? skin : net.minecraft.client.resources.DefaultPlayerSkin.get(profile.id());
    }

    public void setSkin(net.minecraft.world.entity.player.PlayerSkin skin) {
        this.skin = skin;
    }

    private net.minecraft.network.chat.Component tabListDisplayName;

    // The name the server shows in the tab list, or null for the profile name.
    public net.minecraft.network.chat.Component getTabListDisplayName() {
        return tabListDisplayName;
    }

    public void setTabListDisplayName(net.minecraft.network.chat.Component name) {
        tabListDisplayName = name;
    }
}
