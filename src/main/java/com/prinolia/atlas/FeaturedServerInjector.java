package com.prinolia.atlas;

import java.util.List;

import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;

/**
 * Puts the featured servers into the player's server list and answers which rows are featured.
 * Featured rows are pinned (the list mixin refuses to move or remove them) unless the injector is
 * "enabled"; nothing in the code says what turns that on, so it is the system property
 * {@code prinolia.atlas.unpinned}, off by default.
 */
public final class FeaturedServerInjector {
    private FeaturedServerInjector() {
    }

    /**
     * Adds each featured server the list lacks, at the end; rows already there are kept. Partner
     * servers are not added: a row of the player's own that is a partner's gets the partner styling.
     */
    public static void inject(ServerList list) {
        List<AtlasStore.Featured> featured = AtlasStore.featured();
        for (AtlasStore.Featured f : featured) {
            if (f.partner) continue;
            boolean present = false;
            for (int i = 0; i < list.size() && !present; i++) {
                ServerData row = list.get(i);
                present = row.ip != null && row.ip.equalsIgnoreCase(f.ip);
            }
            if (!present) list.add(new ServerData(f.name, f.ip, ServerData.Type.OTHER), false);
        }
    }

    /** A feed row that is not a partner's: partner rows get the partner styling instead of the card. */
    public static boolean isFeatured(ServerData server) {
        AtlasStore.Featured f = server == null ? null : AtlasStore.find(server.ip);
        return f != null && !f.partner;
    }

    public static boolean isPartner(ServerData server) {
        AtlasStore.Featured f = server == null ? null : AtlasStore.find(server.ip);
        return f != null && f.partner;
    }

    /** The badge text of a featured row, or {@code null}. */
    public static String badgeFor(ServerData server) {
        AtlasStore.Featured f = server == null ? null : AtlasStore.find(server.ip);
        return f == null ? null : f.badge;
    }

    public static boolean isEnabled() {
        return Boolean.getBoolean("prinolia.atlas.unpinned");
    }
}
