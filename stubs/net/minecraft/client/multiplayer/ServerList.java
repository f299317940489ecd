// Stand-in for the game's ServerList: the player's saved servers, in order.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

public class ServerList {
    private final List<ServerData> servers = new ArrayList<>();

    public ServerData get(int index) {
        return servers.get(index);
    }

    public int size() {
        return servers.size();
    }

    public void add(ServerData server, boolean hidden) {
        servers.add(server);
    }

    public void remove(ServerData server) {
        servers.remove(server);
    }

    public void swap(int from, int to) {
        ServerData a = servers.get(from);
        servers.set(from, servers.get(to));
        servers.set(to, a);
    }
}
