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

    private final java.util.Map<Integer, net.minecraft.world.entity.Entity> entities = new java.util.HashMap<>();

    // The entities by id (players also join the players); the host adds them as they come in.
    public void addEntity(net.minecraft.world.entity.Entity entity) {
        entities.put(entity.getId(), entity);
        if (entity instanceof AbstractClientPlayer player) players.add(player);
    }

    public net.minecraft.world.entity.Entity getEntity(int id) {
        return entities.get(id);
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void disconnect(Component reason) {
        connection.getConnection().disconnect(reason);
    }

    // The entities of the class whose boxes meet the given box and that pass the filter.
    public <T extends net.minecraft.world.entity.Entity> List<T> getEntitiesOfClass(Class<T> type,
            net.minecraft.world.phys.AABB box, java.util.function.Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (net.minecraft.world.entity.Entity entity : entities.values()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    private final net.minecraft.core.RegistryAccess registryAccess = new net.minecraft.core.RegistryAccess();
    private final net.minecraft.client.ClientClockManager clockManager = new net.minecraft.client.ClientClockManager();

    public net.minecraft.core.RegistryAccess registryAccess() {
        return registryAccess;
    }

    public net.minecraft.client.ClientClockManager clockManager() {
        return clockManager;
    }

    private final net.minecraft.world.TickRateManager tickRateManager = new net.minecraft.world.TickRateManager();

    public net.minecraft.world.TickRateManager tickRateManager() {
        return tickRateManager;
    }

    // The player in the world with this id, or null.
    public net.minecraft.world.entity.player.Player getPlayerByUUID(java.util.UUID uuid) {
        for (AbstractClientPlayer player : players) {
            if (player.getUUID().equals(uuid)) return player;
        }
        return null;
    }
}
