// Stand-in for the game's PacketDecoder: the inbound pipeline stage decoding packets for one protocol.
package net.minecraft.network;

public class PacketDecoder<T extends PacketListener> {
    private final ProtocolInfo<T> protocolInfo;

    public PacketDecoder(ProtocolInfo<T> protocolInfo) {
        this.protocolInfo = protocolInfo;
    }
}
