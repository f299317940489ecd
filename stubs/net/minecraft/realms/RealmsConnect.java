// Stand-in for the game's RealmsConnect: starts a connection to a Realms server.
package net.minecraft.realms;

import net.minecraft.client.multiplayer.resolver.ServerAddress;

public class RealmsConnect {
    private ServerAddress address;
    private volatile boolean aborted;

    public void connect(ServerAddress address) {
        this.aborted = false;
        this.address = address;
    }

    public void abort() {
        aborted = true;
    }

    public boolean isAborted() {
        return aborted;
    }

    public ServerAddress getAddress() {
        return address;
    }
}
