package com.prinolia.util;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.Identifier;

/**
 * The head texture shown for an account in the account list: a Microsoft account's own skin, looked
 * up by name through {@link SkinCache} (which keeps it on disk) once it has loaded; until then, and
 * for other accounts, the default skin the game gives that player's id (an id that is not a UUID, as
 * offline names may have, counts as an offline player's id from the name).
 */
public final class AvatarTextures {
    private static final Map<String, Identifier> SKINS = new ConcurrentHashMap<>();
    private static final Set<String> ASKED = ConcurrentHashMap.newKeySet();

    private AvatarTextures() {
    }

    public static Identifier avatarFor(String uuid, String username, boolean microsoft) {
        if (microsoft && username != null && !username.isEmpty()) {
            Identifier skin = SKINS.get(username.toLowerCase(Locale.ROOT));
            if (skin != null) return skin;
            load(username);
        }
        return DefaultPlayerSkin.get(idOf(uuid, username)).body().texturePath();
    }

    /** Fetches the account's skin once, off the game thread, and registers it as a texture there. */
    private static void load(String username) {
        String name = username.toLowerCase(Locale.ROOT);
        if (!ASKED.add(name)) return;
        Minecraft mc = Minecraft.getInstance();
        Thread fetch = new Thread(() -> {
            byte[] png = SkinCache.loadCachedSkin(SkinCache.skinDirectory(mc.gameDirectory), username);
            if (png == null) return;
            NativeImage image;
            try {
                image = NativeImage.read(new ByteArrayInputStream(png));
            } catch (IOException e) {
                return;
            }
            mc.execute(() -> {
                Identifier id = Identifier.fromNamespaceAndPath("prinolia", "heads/" + name);
                mc.getTextureManager().register(id, new DynamicTexture(() -> "head of " + username, image));
                SKINS.put(name, id);
            });
        }, "PrinoLia account skin");
        fetch.setDaemon(true);
        fetch.start();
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
