package com.prinolia.platform;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.Person;

/** The platform seam: reads of Fabric mod-discovery state flow through here. */
public final class Platform {
    private Platform() {}

    /** Whether a mod with {@code id} is present. */
    public static boolean isModLoaded(String id) {
        return FabricLoader.getInstance().isModLoaded(id);
    }

    /** Whether the game runs in a development (dev-client) environment. */
    public static boolean isDevelopmentEnvironment() {
        return FabricLoader.getInstance().isDevelopmentEnvironment();
    }

    /** The {@code id} mod's version string, or {@code null} if it is absent. */
    public static String modVersion(String id) {
        return FabricLoader.getInstance().getModContainer(id)
            .map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse(null);
    }

    /** A mod's own on-disk artifacts (expanded directories included): the origin paths of one mod
     * container, or an empty list if the mod is absent or its origin cannot be read. */
    public static java.util.List<java.nio.file.Path> modOriginPaths(String id) {
        try {
            return FabricLoader.getInstance().getModContainer(id)
                .map(c -> (java.util.List<java.nio.file.Path>) java.util.List.copyOf(c.getOrigin().getPaths()))
                .orElse(java.util.List.of());
        } catch (Throwable t) {
            return java.util.List.of();
        }
    }

    /** Every installed mod as an icon request; a mod with no icon carries a {@code null} icon
     * path. */
    public static java.util.List<com.prinolia.catalog.IconRequest> installedMods() {
        java.util.List<com.prinolia.catalog.IconRequest> mods = new java.util.ArrayList<>();
        for (ModContainer c : FabricLoader.getInstance().getAllMods()) {
            try {
                ModMetadata m = c.getMetadata();
                java.util.List<String> authors = new java.util.ArrayList<>();
                for (Person person : m.getAuthors()) {
                    authors.add(person.getName());
                }
                mods.add(new com.prinolia.catalog.IconRequest(
                    m.getId(), m.getName(), m.getVersion().getFriendlyString(),
                    authors,
                    m.getDescription(),
                    m.getIconPath(decodeCached(13807, 4209750318747717145L)).orElse(null)));
            } catch (Throwable skip) {
                // a mod whose metadata fails to read is skipped
            }
        }
        return mods;
    }

    /** The ids of mods nested inside another mod. */
    public static Set<String> nestedModIds() {
        Set<String> out = new HashSet<>();
        for (ModContainer c : FabricLoader.getInstance().getAllMods()) {
            try {
                if (c.getContainingMod().isPresent()) out.add(c.getMetadata().getId());
            } catch (Throwable skip) {
                // skipped
            }
        }
        return out;
    }

    /** Normalizes authors to strings: a string is split into its parts, a list contributes the
     * {@code toString} of each non-null element, anything else yields an empty list. */
    private static java.util.List<String> authorsFrom(Object authors) throws Throwable {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (authors instanceof String s) { for (String part : s.split("")) out.add(part); return out; }
        if (!(authors instanceof java.util.List<?>)) return out;
        for (Object a : (java.util.List<?>) authors) {
            if (a != null) out.add(a.toString());
        }
        return out;
    }

    private static final long[] keys;
    private static final Integer[] cache;
    static {
        try {
            String seed = "";
            long mask = 6603736852247618068L;
            long[] k = new long[2];
            final int n = 8;
            int idx = 0;
            final int len = seed.length();
            int pos = 0;
            // each 8-byte chunk of the seed, read big-endian and xored with the mask, is one key
            do {
                int end = pos + n;
                String chunk = seed.substring(pos, end);
                byte[] bytes = chunk.getBytes("");
                long key = 0L;
                for (int b = 0; b < n; b++) {
                    key |= (bytes[b] & 0xFFL) << (8 * (n - b - 1));
                }
                k[idx++] = key ^ mask;
                pos = end;
            } while (pos < len);
            keys = k;
            cache = new Integer[2];
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decodes an int constant from the key table, caching it per slot. */
    private static int decodeCached(int slot, long mask) {
        int i = slot ^ (int)(mask & 0x7FFF) ^ 0x3bf6;
        if (cache[i] != null) return cache[i];
        cache[i] = (int)(keys[i] ^ mask);
        return cache[i];
    }

    private static final int ICON_SIZE_HINT = decodeCached(28047, 2420592814121080440L);
}
