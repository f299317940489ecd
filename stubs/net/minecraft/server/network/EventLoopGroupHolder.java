// Stand-in for the game's EventLoopGroupHolder: the network event loops a connection runs on (native or not).
package net.minecraft.server.network;

public final class EventLoopGroupHolder {
    private final boolean nativeTransport;

    private EventLoopGroupHolder(boolean nativeTransport) {
        this.nativeTransport = nativeTransport;
    }

    public static EventLoopGroupHolder remote(boolean nativeTransport) {
        return new EventLoopGroupHolder(nativeTransport);
    }

    public boolean nativeTransport() {
        return nativeTransport;
    }
}
