package com.prinolia.util;

import com.prinolia.platform.ClientEvents;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.level.ChunkPos;

/** The chunks of the current world the client holds loaded, for the map: added on load, dropped on unload and on leaving. */
public final class MapTracker {
    private static final Set<ChunkPos> LOADED = ConcurrentHashMap.newKeySet();
    private static boolean registered;

    private MapTracker() {
    }

    public static void register() {
        if (registered) return;
        registered = true;
        ClientEvents.onChunkLoad((level, chunk) -> LOADED.add(chunk.getPos()));
        ClientEvents.onChunkUnload((level, chunk) -> LOADED.remove(chunk.getPos()));
        ClientEvents.onDisconnect(mc -> LOADED.clear());
    }

    public static boolean isLoaded(int chunkX, int chunkZ) {
        return LOADED.contains(new ChunkPos(chunkX, chunkZ));
    }
}
