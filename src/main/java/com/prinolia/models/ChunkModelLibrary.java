package com.prinolia.models;

import com.prinolia.bbmodel.BBModelRegistry;

/**
 * The Blockbench models kept for the players around: when the area changes (own chunk, join,
 * disconnect) models no player used for a while are let go, and failed downloads may be tried
 * again.
 */
public final class ChunkModelLibrary {
    /** How long a model may go undrawn before it is let go. */
    static final long IDLE_MS = 60_000L;

    private ChunkModelLibrary() {}

    public static void refresh() {
        BBModelRegistry.evictIdle(IDLE_MS);
    }
}
