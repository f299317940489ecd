// Stand-in for the game's ServerboundInteractPacket: the client attacking or using an entity.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;

public class ServerboundInteractPacket implements Packet<PacketListener> {
    private final int entityId;
    private final boolean usingSecondaryAction;

    public ServerboundInteractPacket(int entityId, boolean usingSecondaryAction) {
        this.entityId = entityId;
        this.usingSecondaryAction = usingSecondaryAction;
    }

    public int getEntityId() {
        return entityId;
    }

    public boolean isUsingSecondaryAction() {
        return usingSecondaryAction;
    }
}
