package com.prinolia.replay.recording;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Mends metadata read from JSON: parts the file left out or set to null come back empty.
 */
public final class MetaUtils {

    private MetaUtils() {}

    public static void normalize(ReplayMetadata meta) {
        if (meta == null) return;
        meta.packetCounts = meta.packetCounts == null ? new TreeMap<>() : new TreeMap<>(meta.packetCounts);
        meta.filteredCounts = meta.filteredCounts == null ? new TreeMap<>() : new TreeMap<>(meta.filteredCounts);
        if (meta.serverPacks == null) meta.serverPacks = new ArrayList<>();
        if (meta.players == null) meta.players = new ArrayList<>();
        meta.skins = meta.skins == null ? new ConcurrentHashMap<>() : new ConcurrentHashMap<>(meta.skins);
        if (meta.flags == null) meta.flags = new ReplayMetadata.ReplayFlags();
    }
}
