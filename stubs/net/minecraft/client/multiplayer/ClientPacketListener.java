// Stand-in for the game's ClientPacketListener: the client's handler for an in-game server connection.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;

public class ClientPacketListener implements PacketListener {
    private final Minecraft minecraft;
    private final Connection connection;

    public ClientPacketListener(Minecraft minecraft, Connection connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    public Connection getConnection() {
        return connection;
    }
}
