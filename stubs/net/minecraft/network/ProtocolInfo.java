// Stand-in for the game's ProtocolInfo: which protocol phase (and listener type) a connection speaks.
package net.minecraft.network;

public interface ProtocolInfo<T extends PacketListener> {
    String id();

    static <T extends PacketListener> ProtocolInfo<T> named(String id) {
        return () -> id;
    }
}
