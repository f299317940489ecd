/*
 * Mixin getter for the private target entity id of a serverbound interact packet.
 */
package com.prinolia.mixin;

import net.minecraft.network.protocol.game.ServerboundInteractPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ServerboundInteractPacket.class)
public interface ReplayInteractPacketAccessor {

    @Accessor("entityId")
    int prinolia$entityId();
}
