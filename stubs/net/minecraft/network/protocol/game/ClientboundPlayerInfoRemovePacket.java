// Stand-in for the game's ClientboundPlayerInfoRemovePacket: tab-list entries removed, by profile id.
package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.UUID;

public record ClientboundPlayerInfoRemovePacket(List<UUID> profileIds) {}
