package com.prinolia.bbmodel;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;

/**
 * Live Blockbench models by key. A model not yet held is downloaded once in the background,
 * checked against its SHA-256, parsed, and its textures uploaded on the client thread; until
 * then, and after a failed download, {@link #getOrFetch} gives null.
 */
public final class BBModelRegistry {
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static final Map<String, BBModelInstance> LOADED = new ConcurrentHashMap<>();
    private static final Map<String, Long> LAST_USED = new ConcurrentHashMap<>();
    private static final Set<String> FETCHING = ConcurrentHashMap.newKeySet();
    private static final Set<String> FAILED = ConcurrentHashMap.newKeySet();

    private BBModelRegistry() {}

    public static BBModelInstance getOrFetch(String key, String url, String sha256) {
        if (key == null || url == null) return null;
        BBModelInstance instance = LOADED.get(key);
        if (instance != null) {
            LAST_USED.put(key, System.currentTimeMillis());
            return instance;
        }
        if (!FAILED.contains(key) && FETCHING.add(key)) fetch(key, url, sha256);
        return null;
    }

    private static void fetch(String key, String url, String sha256) {
        HttpRequest request;
        try {
            request = HttpRequest.newBuilder(URI.create(url)).GET().build();
        } catch (IllegalArgumentException e) {
            fail(key, e);
            return;
        }
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofByteArray())
                .thenApply(response -> {
                    if (response.statusCode() != 200) throw new IllegalStateException("HTTP " + response.statusCode());
                    byte[] body = response.body();
                    if (sha256 != null && !sha256.equalsIgnoreCase(sha256(body))) {
                        throw new IllegalStateException("checksum mismatch");
                    }
                    return BBModel.parse(new String(body, StandardCharsets.UTF_8));
                })
                .whenComplete((model, failure) -> {
                    if (failure != null) {
                        fail(key, failure);
                        return;
                    }
                    Minecraft mc = Minecraft.getInstance();
                    Runnable upload = () -> {
                        try {
                            LOADED.put(key, new BBModelInstance(key, model));
                            LAST_USED.put(key, System.currentTimeMillis());
                            FETCHING.remove(key);
                        } catch (Throwable t) {
                            fail(key, t);
                        }
                    };
                    if (mc != null) mc.execute(upload);
                    else upload.run();
                });
    }

    private static void fail(String key, Throwable failure) {
        FAILED.add(key);
        FETCHING.remove(key);
        System.err.println("BBModel " + key + " unavailable: " + failure);
    }

    static String sha256(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops models unused for {@code idleMs} and forgets failures, so they are asked for again. */
    public static void evictIdle(long idleMs) {
        long now = System.currentTimeMillis();
        LAST_USED.entrySet().removeIf(e -> {
            boolean idle = now - e.getValue() > idleMs;
            if (idle) LOADED.remove(e.getKey());
            return idle;
        });
        FAILED.clear();
    }
}
