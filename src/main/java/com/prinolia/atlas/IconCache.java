package com.prinolia.atlas;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * Server icons of the status pinger: PNG bytes made into textures. Entries with the same bytes share
 * one texture, counted by their users; the last {@link #release} frees it.
 */
public final class IconCache implements AutoCloseable {

    /** One icon: its texture id, and whether the bytes decoded into a texture. */
    public static final class CachedIcon {
        private final String key;
        private final Identifier identifier;
        private final boolean loaded;
        private int users = 1;

        CachedIcon(String key, Identifier identifier, boolean loaded) {
            this.key = key;
            this.identifier = identifier;
            this.loaded = loaded;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public Identifier identifier() {
            return identifier;
        }
    }

    private final Map<String, CachedIcon> icons = new HashMap<>();

    /** The icon for these PNG bytes, decoded and registered on first use. */
    public synchronized CachedIcon get(byte[] png) {
        String key = key(png);
        CachedIcon icon = icons.get(key);
        if (icon != null) {
            icon.users++;
            return icon;
        }
        Identifier id = Identifier.fromNamespaceAndPath("prinolia", "server_icon/" + key);
        boolean loaded;
        try {
            NativeImage image = NativeImage.read(new ByteArrayInputStream(png));
            Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(id::toString, image));
            loaded = true;
        } catch (IOException e) {
            loaded = false;
        }
        icon = new CachedIcon(key, id, loaded);
        icons.put(key, icon);
        return icon;
    }

    /** One user fewer; the texture is freed when none is left. */
    public synchronized void release(CachedIcon icon) {
        if (--icon.users > 0 || icons.get(icon.key) != icon) return;
        icons.remove(icon.key);
        if (icon.loaded) Minecraft.getInstance().getTextureManager().release(icon.identifier);
    }

    /** Frees every texture. */
    @Override
    public synchronized void close() {
        for (CachedIcon icon : new ArrayList<>(icons.values())) {
            icon.users = 1;
            release(icon);
        }
    }

    private static String key(byte[] png) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(png));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
