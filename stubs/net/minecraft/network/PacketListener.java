// Stand-in for the game's PacketListener: something that receives packets on a connection.
package net.minecraft.network;

public interface PacketListener {
    default void onDisconnect(DisconnectionDetails details) {
    }
}
