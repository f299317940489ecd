package com.prinolia.atlas;

import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fetches the featured server list from the address in the system property
 * {@code prinolia.atlas.url} (nothing in the code names the source; without the property nothing is
 * fetched): on the first tick and then every {@link #INTERVAL_MS}, in the background, one fetch at a
 * time; a good answer replaces the stored list.
 */
public final class AtlasSync {
    static final long INTERVAL_MS = 30 * 60 * 1000L;
    private static final AtomicBoolean RUNNING = new AtomicBoolean();
    private static long next;

    private AtlasSync() {
    }

    public static void tick() {
        String url = System.getProperty("prinolia.atlas.url");
        long now = System.currentTimeMillis();
        if (url == null || url.isBlank() || now < next || !RUNNING.compareAndSet(false, true)) return;
        next = now + INTERVAL_MS;
        Thread thread = new Thread(() -> {
            try {
                fetch(url);
            } finally {
                RUNNING.set(false);
            }
        }, "atlas-sync");
        thread.setDaemon(true);
        thread.start();
    }

    static void fetch(String url) {
        try {
            HttpResponse<String> response = HttpClient.newHttpClient().send(
                    HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10)).GET().build(),
                    HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200) return;
            List<AtlasStore.Featured> list = AtlasStore.parse(JsonParser.parseString(response.body()));
            AtlasStore.replace(list);
        } catch (Exception e) {
            System.out.println("[Atlas] featured list not fetched: " + e.getMessage());
        }
    }
}
