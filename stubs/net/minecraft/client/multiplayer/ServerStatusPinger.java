// Stand-in for the game's ServerStatusPinger: status pings of listed servers; there is no network here, so a ping completes at once and leaves the entry unchanged.
package net.minecraft.client.multiplayer;

import net.minecraft.server.network.EventLoopGroupHolder;

public class ServerStatusPinger {
    public void pingServer(ServerData data, Runnable onPersistentDataChange, Runnable onPingComplete,
                           EventLoopGroupHolder eventLoopGroup) {
        onPingComplete.run();
    }

    public void tick() {
    }

    public void removeAll() {
    }
}
