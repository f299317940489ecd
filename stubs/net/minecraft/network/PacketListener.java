// Stand-in for the game's PacketListener: something that receives packets on a connection.
package net.minecraft.network;

public interface PacketListener {
    default void onDisconnect(DisconnectionDetails details) {
    }

    // The stand-in's decoder reads a packet's id only; a listener that keeps what it got takes them here.
    default void handleUndecoded(PacketDecoder.Undecoded packet) {
    }
}
