// Stand-in for the game's ClientLevel: the client's copy of the world it is connected to.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ClientPacketListener connection;
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel(ClientPacketListener connection) {
        super(true);
        this.connection = connection;
    }

    // The players in the world; the host adds them as they come in.
    public List<AbstractClientPlayer> players() {
        return players;
    }

    // A player that enters the world joins its players.
    public void addEntity(net.minecraft.world.entity.Entity entity) {
        if (entity instanceof AbstractClientPlayer player) players.add(player);
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void disconnect(Component reason) {
        connection.getConnection().disconnect(reason);
    }
}
