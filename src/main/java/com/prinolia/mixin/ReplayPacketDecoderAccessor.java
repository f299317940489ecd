/*
 * Mixin getter for the private ProtocolInfo a PacketDecoder holds; cast the decoder to this
 * interface to read it.
 */
package com.prinolia.mixin;

import net.minecraft.network.PacketDecoder;
import net.minecraft.network.ProtocolInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PacketDecoder.class)
public interface ReplayPacketDecoderAccessor {

    @Accessor("protocolInfo")
    ProtocolInfo<?> prinolia$protocolInfo();
}
