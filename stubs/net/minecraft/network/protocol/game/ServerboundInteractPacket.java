// Stand-in for the game's ServerboundInteractPacket: the client attacking or using an entity. A
// packet without a hand is an attack; dispatch tells its handler which of the actions it is.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

public class ServerboundInteractPacket implements Packet<PacketListener> {
    private final int entityId;
    private final boolean usingSecondaryAction;
    private final InteractionHand hand;
    private final Vec3 location;

    public ServerboundInteractPacket(int entityId, boolean usingSecondaryAction, InteractionHand hand, Vec3 location) {
        this.entityId = entityId;
        this.usingSecondaryAction = usingSecondaryAction;
        this.hand = hand;
        this.location = location;
    }

    public int getEntityId() {
        return entityId;
    }

    public boolean isUsingSecondaryAction() {
        return usingSecondaryAction;
    }

    public void dispatch(Handler handler) {
        if (hand == null) handler.onAttack();
        else if (location == null) handler.onInteraction(hand);
        else handler.onInteraction(hand, location);
    }

    public interface Handler {
        void onInteraction(InteractionHand hand);

        void onInteraction(InteractionHand hand, Vec3 location);

        void onAttack();
    }
}
