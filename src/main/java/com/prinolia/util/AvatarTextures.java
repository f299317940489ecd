package com.prinolia.util;

import java.util.UUID;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.Identifier;

/**
 * The head texture shown for an account in the account list. Nothing in the tree says more than
 * its one call, so this is the plainest thing it needs: the default skin the game gives that
 * player's id (an id that is not a UUID, as offline names may have, counts as an offline player's
 * id from the name).
 */
public final class AvatarTextures {
    private AvatarTextures() {
    }

    public static Identifier avatarFor(String uuid, String username, boolean microsoft) {
        return DefaultPlayerSkin.get(idOf(uuid, username)).body().texturePath();
    }

    static UUID idOf(String uuid, String username) {
        if (uuid != null) {
            String hex = uuid.replace("-", "");
            if (hex.length() == 32) {
                try {
                    return new UUID(Long.parseUnsignedLong(hex.substring(0, 16), 16),
                            Long.parseUnsignedLong(hex.substring(16), 16));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        String name = username == null ? "" : username;
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
