// Stand-in for Fabric's PacketSender: the side that sends packets back to the server.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
