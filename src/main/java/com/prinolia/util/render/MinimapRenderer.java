package com.prinolia.util.render;

import com.prinolia.PrinoLia;
import com.prinolia.combat.MinimapModule;
import com.prinolia.platform.ClientEvents;
import com.prinolia.util.MapTracker;
import net.minecraft.client.Minecraft;

/**
 * The minimap's picture: each client tick, while the minimap module is on and a player is in a world,
 * the grid of chunks around the player that fits the map's size (one chunk is 16 map pixels) is
 * marked loaded or not from {@link MapTracker}. {@link #cleanup()} drops the picture.
 */
public final class MinimapRenderer {
    static final int CHUNK_PIXELS = 16;
    private static boolean registered;
    private static boolean[][] cells;
    private static int centerX;
    private static int centerZ;

    private MinimapRenderer() {
    }

    public static void register() {
        if (registered) return;
        registered = true;
        ClientEvents.onEndClientTick(MinimapRenderer::update);
    }

    static void update(Minecraft mc) {
        MinimapModule module = PrinoLia.modManager == null ? null : PrinoLia.modManager.getMod(MinimapModule.class);
        if (module == null || !module.isEnabled() || mc == null || mc.player == null) return;
        int radius = Math.max(1, module.getMapSize() / CHUNK_PIXELS / 2);
        int cx = mc.player.getBlockX() >> 4;
        int cz = mc.player.getBlockZ() >> 4;
        boolean[][] grid = new boolean[radius * 2 + 1][radius * 2 + 1];
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                grid[dx + radius][dz + radius] = MapTracker.isLoaded(cx + dx, cz + dz);
            }
        }
        synchronized (MinimapRenderer.class) {
            cells = grid;
            centerX = cx;
            centerZ = cz;
        }
    }

    public static synchronized void cleanup() {
        cells = null;
    }

    /** The map's cells (x, then z; the player's chunk in the middle), or null when there is no picture. */
    public static synchronized boolean[][] cells() {
        return cells;
    }

    public static synchronized int centerChunkX() {
        return centerX;
    }

    public static synchronized int centerChunkZ() {
        return centerZ;
    }
}
