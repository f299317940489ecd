/*
 * Holds distance limits for players and mobs, each with a squared form for comparing squared
 * distances.
 */
package com.prinolia.cosmetics2;

public final class EntityLimits {
    public static final double PLAYERS = 24.0;
    public static final double MOBS = 16.0;
    public static final double PLAYERS_SQ = 24.0 * 24.0;
    public static final double MOBS_SQ = 16.0 * 16.0;

    private EntityLimits() {
    }
}
