package com.prinolia.bend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.prinolia.cosmetics2.sync.CosmeticSync;
import com.prinolia.pose.Clip;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;

/**
 * Emote clips by slug. On join the clips are fetched from the cosmetics server
 * ({@code GET <base>/emotes} answers {@code {"slug": clip, ...}}); the next client tick puts
 * them in place, and they are dropped on disconnect.
 */
public final class ClipLoader {
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static final Map<String, Clip> CLIPS = new ConcurrentHashMap<>();
    private static volatile CompletableFuture<Map<String, Clip>> pending;

    private ClipLoader() {}

    /** The clip of {@code slug}, or null when it is not loaded. */
    public static Clip load(String slug) {
        return slug == null ? null : CLIPS.get(slug);
    }

    /** Starts fetching the clips; without the server setting nothing is fetched. */
    public static CompletableFuture<Map<String, Clip>> load(Minecraft mc) {
        String base = System.getProperty(CosmeticSync.SERVER_PROPERTY);
        if (base == null || base.isBlank()) return CompletableFuture.completedFuture(Map.of());
        CompletableFuture<Map<String, Clip>> fetch = HTTP.sendAsync(
                HttpRequest.newBuilder(URI.create(base + "/emotes")).GET().build(), HttpResponse.BodyHandlers.ofString())
                .thenApply(response -> {
                    if (response.statusCode() != 200) throw new IllegalStateException("HTTP " + response.statusCode());
                    Map<String, Clip> clips = new HashMap<>();
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(response.body()).getAsJsonObject().entrySet()) {
                        try {
                            clips.put(e.getKey(), Clip.parse(e.getValue().toString()));
                        } catch (RuntimeException bad) {
                            System.err.println("Emote " + e.getKey() + " unreadable: " + bad);
                        }
                    }
                    return clips;
                });
        pending = fetch;
        return fetch;
    }

    /** Puts fetched clips in place on the client thread; a failed fetch is dropped. */
    public static void tick(Minecraft mc) {
        CompletableFuture<Map<String, Clip>> fetch = pending;
        if (fetch == null || !fetch.isDone()) return;
        pending = null;
        try {
            CLIPS.putAll(fetch.join());
        } catch (RuntimeException failed) {
            System.err.println("Emotes fetch failed: " + failed);
        }
    }

    /** Drops every clip and a fetch still on the way. */
    public static void unload() {
        CompletableFuture<Map<String, Clip>> fetch = pending;
        pending = null;
        if (fetch != null) fetch.cancel(false);
        CLIPS.clear();
    }
}
