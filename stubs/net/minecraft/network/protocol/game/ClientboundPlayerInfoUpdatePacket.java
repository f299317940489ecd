// Stand-in for the game's ClientboundPlayerInfoUpdatePacket: tab-list entries added or changed, with the actions applied.
package net.minecraft.network.protocol.game;

import com.mojang.authlib.GameProfile;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

public record ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, List<Entry> entries) {
    public enum Action { ADD_PLAYER, UPDATE_LISTED }

    public record Entry(UUID profileId, GameProfile profile) {}
}
