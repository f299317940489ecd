package com.prinolia.atlas;

import com.mojang.blaze3d.platform.NativeImage;
import com.prinolia.util.Fetcher;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * The banners of the featured servers (each {@link AtlasStore.Featured#banner}): fetched in the
 * background, checked against the art limits of {@link LayoutMetrics}, made into textures on the
 * game thread, and shown only once the server list takes them ({@link #takeReadyBanners}), so rows
 * never change height under the pointer. A failed fetch is tried again after
 * {@link LayoutMetrics#retryDelay} ms, growing with each try.
 */
public final class FeaturedBannerState {
    private enum Stage { LOADING, READY, SHOWN }

    private static final class Banner {
        final String url;
        Stage stage = Stage.LOADING;
        CompletableFuture<byte[]> fetch;
        Identifier texture;
        int attempts;
        long retryAt;

        Banner(String url) {
            this.url = url;
        }
    }

    /** By lower-cased server address. */
    private static final Map<String, Banner> BANNERS = new HashMap<>();
    private static boolean changed;
    private static boolean selectedNext;
    private static int serial;

    private FeaturedBannerState() {
    }

    /** Follows the featured list: starts, finishes and drops banner fetches. */
    public static synchronized void tick() {
        long now = System.currentTimeMillis();
        Set<String> seen = new HashSet<>();
        for (AtlasStore.Featured f : AtlasStore.featured()) {
            // Banners are for featured rows; a partner row keeps its own look with the partner styling.
            if (f.partner || f.banner == null || f.banner.isBlank()) continue;
            String key = key(f.ip);
            seen.add(key);
            Banner b = BANNERS.get(key);
            if (b == null || !b.url.equals(f.banner)) {
                if (b != null) drop(b);
                b = new Banner(f.banner);
                BANNERS.put(key, b);
            }
            step(b, now);
        }
        for (Iterator<Map.Entry<String, Banner>> it = BANNERS.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, Banner> e = it.next();
            if (!seen.contains(e.getKey())) {
                drop(e.getValue());
                it.remove();
            }
        }
    }

    private static void step(Banner b, long now) {
        if (b.stage != Stage.LOADING) return;
        if (b.fetch == null) {
            if (now < b.retryAt) return;
            String url = b.url;
            b.fetch = CompletableFuture.supplyAsync(() -> download(url));
            return;
        }
        if (!b.fetch.isDone()) return;
        byte[] bytes = b.fetch.getNow(null);
        b.fetch = null;
        b.texture = bytes == null ? null : register(bytes);
        if (b.texture != null) {
            b.stage = Stage.READY;
        } else {
            b.attempts++;
            b.retryAt = now + LayoutMetrics.retryDelay(b.attempts);
        }
    }

    /** The image's bytes, or {@code null} when the answer is not 200 or is larger than {@link LayoutMetrics#MAX_BYTES}. */
    static byte[] download(String url) {
        try {
            HttpResponse<InputStream> response = HttpClient.newHttpClient().send(
                    HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10)).GET().build(),
                    HttpResponse.BodyHandlers.ofInputStream());
            try (InputStream in = response.body()) {
                if (response.statusCode() != 200) return null;
                return Fetcher.readLimited(in, LayoutMetrics.MAX_BYTES);
            }
        } catch (Exception e) {
            System.out.println("[Atlas] banner not fetched: " + e.getMessage());
            return null;
        }
    }

    /** The image as a texture, or {@code null} when it is no image or its size is out of bounds. */
    private static Identifier register(byte[] png) {
        NativeImage image;
        try {
            image = NativeImage.read(new ByteArrayInputStream(png));
        } catch (IOException e) {
            return null;
        }
        if (!LayoutMetrics.fitsWithin(image.getWidth(), image.getHeight())) {
            image.close();
            return null;
        }
        Identifier id = Identifier.fromNamespaceAndPath("prinolia", "featured_banner/" + serial++);
        Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(id::toString, image));
        return id;
    }

    private static void drop(Banner b) {
        if (b.fetch != null) b.fetch.cancel(false);
        if (b.stage == Stage.SHOWN) changed = true;
        if (b.texture != null) Minecraft.getInstance().getTextureManager().release(b.texture);
    }

    /** Something for the list to follow: banners loading, ready, shown, or one just dropped. */
    public static synchronized boolean isActive() {
        return changed || !BANNERS.isEmpty();
    }

    /** Shows the banners that became ready; true when any row's banner changed since the last call. */
    public static synchronized boolean takeReadyBanners() {
        boolean any = changed;
        changed = false;
        for (Banner b : BANNERS.values()) {
            if (b.stage == Stage.READY) {
                b.stage = Stage.SHOWN;
                any = true;
            }
        }
        return any;
    }

    /** The banner texture shown for this server, or {@code null} (no banner, or not taken yet). */
    public static synchronized Identifier bannerFor(ServerData server) {
        if (server == null || server.ip == null) return null;
        Banner b = BANNERS.get(key(server.ip));
        return b != null && b.stage == Stage.SHOWN ? b.texture : null;
    }

    /** A featured server whose card carries a badge. */
    public static boolean hasBadge(ServerData server) {
        String badge = FeaturedServerInjector.badgeFor(server);
        return badge != null && !badge.isBlank();
    }

    /**
     * Called in place of the list's selection highlight for a banner row: the card drawn next is
     * the selected one and draws its own selection.
     */
    public static synchronized void render() {
        selectedNext = true;
    }

    /** Whether the card being drawn is the selected one; answered once per highlight. */
    public static synchronized boolean isSelected() {
        boolean selected = selectedNext;
        selectedNext = false;
        return selected;
    }

    private static String key(String ip) {
        return ip == null ? "" : ip.trim().toLowerCase(Locale.ROOT);
    }
}
