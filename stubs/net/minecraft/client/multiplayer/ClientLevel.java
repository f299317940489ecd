// Stand-in for the game's ClientLevel: the client's copy of the world it is connected to.
package net.minecraft.client.multiplayer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ClientPacketListener connection;

    public ClientLevel(ClientPacketListener connection) {
        super(true);
        this.connection = connection;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void disconnect(Component reason) {
        connection.getConnection().disconnect(reason);
    }
}
