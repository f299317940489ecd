// Stand-in for the game's Packet: one network message handled by a listener of type T.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
    // The game's packets call their listener's handler; the stand-in's other packets reach none.
    default void handle(T listener) {
    }
}
