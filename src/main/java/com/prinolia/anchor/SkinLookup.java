package com.prinolia.anchor;

import com.mojang.blaze3d.platform.NativeImage;
import com.prinolia.cosmetics2.sync.CosmeticSync;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * Skins downloaded by URL into textures, cached by {@link TextureCache}: a recorded skin URL, or
 * a player's skin on the cosmetics server ({@code <base>/skins/<uuid>.png}, model in the
 * {@code X-Skin-Model} header).
 */
public final class SkinLookup {

    /** A skin texture and whether it uses the slim arm model. */
    public record Looks(Identifier texture, boolean slim) {}

    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static final TextureCache<String, Identifier> CACHE = new TextureCache<>(
            System::currentTimeMillis, SkinLookup::download,
            id -> Minecraft.getInstance().getTextureManager().release(id));

    private SkinLookup() {}

    /**
     * The server skin of a player with looks whose own skin is only the default one; null when
     * they have no looks, a skin of their own, or the download is not done.
     */
    public static Looks lookup(Flags.ParsedReplay bound, UUID uuid, boolean defaultSkin) {
        return bound == null || !defaultSkin ? null : lookup(uuid);
    }

    /** The player's skin on the cosmetics server, or null (not configured, pending or failed). */
    public static Looks lookup(UUID uuid) {
        String base = System.getProperty(CosmeticSync.SERVER_PROPERTY);
        return base == null || uuid == null ? null : lookup(base + "/skins/" + uuid + ".png", null);
    }

    /** The skin at {@code url}; {@code slim} overrides the model the download reported. */
    public static Looks lookup(String url, Boolean slim) {
        if (url == null) return null;
        TextureCache.ReadyTexture<Identifier> ready = CACHE.getTexture(url);
        return ready == null ? null : new Looks(ready.texture(), slim != null ? slim : ready.slim());
    }

    /** Downloads and registers the skin on the game thread; a failure is filed as null. */
    private static void download(String url) {
        HttpRequest request = HttpRequest.newBuilder(URI.create(url)).GET().build();
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofByteArray()).whenComplete((response, failure) -> {
            Minecraft mc = Minecraft.getInstance();
            if (failure != null || mc == null || response.statusCode() != 200) {
                CACHE.store(url, null, false);
                return;
            }
            boolean slim = "slim".equalsIgnoreCase(response.headers().firstValue("X-Skin-Model").orElse(""));
            NativeImage image;
            try {
                image = NativeImage.read(new ByteArrayInputStream(response.body()));
            } catch (IOException e) {
                CACHE.store(url, null, false);
                return;
            }
            mc.execute(() -> {
                Identifier id = Identifier.fromNamespaceAndPath("prinolia",
                        "skins/" + UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)));
                mc.getTextureManager().register(id, new DynamicTexture(() -> url, image));
                CACHE.store(url, id, slim);
            });
        });
    }
}
