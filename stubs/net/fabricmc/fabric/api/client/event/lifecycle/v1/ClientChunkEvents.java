// Stand-in for Fabric's ClientChunkEvents: chunk load and unload in the client level.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.chunk.LevelChunk;

public final class ClientChunkEvents {
    public static final Event<Load> CHUNK_LOAD = new Event<>();
    public static final Event<Unload> CHUNK_UNLOAD = new Event<>();

    private ClientChunkEvents() {}

    public interface Load {
        void onChunkLoad(ClientLevel level, LevelChunk chunk);
    }

    public interface Unload {
        void onChunkUnload(ClientLevel level, LevelChunk chunk);
    }
}
