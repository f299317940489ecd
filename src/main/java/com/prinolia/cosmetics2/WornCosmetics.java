package com.prinolia.cosmetics2;

/** What another player wears, as the cosmetics server reports it. */
public final class WornCosmetics {
    /** The cape's id, or null without one. */
    public final String capeId;

    public WornCosmetics(String capeId) {
        this.capeId = capeId;
    }
}
