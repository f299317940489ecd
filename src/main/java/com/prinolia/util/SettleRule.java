package com.prinolia.util;

import com.prinolia.PrinoLia;
import com.prinolia.cosmetics2.WornCosmetics;
import com.prinolia.model.CosmeticManager;

import net.minecraft.resources.Identifier;

/** Which cosmetic cape a player's skin carries, and which cape ids count as none. */
public final class SettleRule {

    private SettleRule() {}

    /** Capes are put on skins while cosmetics are on. */
    public static boolean isActive() {
        return !ClientOptions.cosmeticsDisabled();
    }

    /** An id that names no cape texture: blank, or with characters a texture path cannot hold. */
    public static boolean isIgnored(String capeId) {
        if (capeId == null || capeId.isBlank()) return true;
        for (int i = 0; i < capeId.length(); i++) {
            char c = capeId.charAt(i);
            boolean ok = c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || c == '/';
            if (!ok) return true;
        }
        return false;
    }

    /**
     * The texture of the cape the local player chose, or of the cape {@code worn} by another player:
     * {@code prinolia:cosmetics/cape/<id>[_<variant>].png}, as the cosmetic layers draw it. Null for
     * no cape, a vanilla cape or an ignored id.
     */
    public static Identifier resolveCape(boolean isLocal, WornCosmetics worn) {
        String id;
        String variant = null;
        if (isLocal) {
            CosmeticManager manager = PrinoLia.cosmeticsManager;
            if (manager == null || !manager.hasCape()) return null;
            id = manager.getCapeId();
            variant = manager.getCapeVariant();
        } else {
            id = worn == null ? null : worn.capeId;
        }
        if (id == null || id.startsWith("mojang:") || "MOJANG_CAPE".equals(id) || isIgnored(id)) return null;
        String suffix = variant == null ? "" : "_" + variant;
        return Identifier.fromNamespaceAndPath("prinolia", "cosmetics/cape/" + id + suffix + ".png");
    }
}
