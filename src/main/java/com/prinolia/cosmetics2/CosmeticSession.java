package com.prinolia.cosmetics2;

import com.prinolia.bbmodel.CosmeticsCatalog;
import com.prinolia.cosmetics2.sync.CosmeticSync;
import com.prinolia.util.AppDirs;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;

/**
 * Keeps the cosmetics catalog in step with the cosmetics server while in a world: fetched on
 * join ({@code GET <base>/catalog}), again every {@link #REFRESH_MS}, saved to the data folder
 * when the game stops and read from there when the server cannot be reached.
 */
public final class CosmeticSession {
    static final long REFRESH_MS = 10 * 60_000L;
    static final String CATALOG_FILE = "cosmetics-catalog.json";

    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static volatile String catalogJson;
    private static volatile CompletableFuture<Void> pending;
    private static volatile boolean joined;
    private static volatile long lastSyncMs;

    private CosmeticSession() {}

    /** Fetches the catalog for the world just joined. */
    public static CompletableFuture<Void> sync(Minecraft mc) {
        joined = true;
        lastSyncMs = System.currentTimeMillis();
        String base = System.getProperty(CosmeticSync.SERVER_PROPERTY);
        if (base == null || base.isBlank()) {
            loadSaved();
            return CompletableFuture.completedFuture(null);
        }
        CompletableFuture<Void> fetch = HTTP.sendAsync(HttpRequest.newBuilder(URI.create(base + "/catalog")).GET().build(),
                HttpResponse.BodyHandlers.ofString()).thenAccept(response -> {
                    if (response.statusCode() != 200) throw new IllegalStateException("HTTP " + response.statusCode());
                    CosmeticsCatalog.load(response.body());
                    catalogJson = response.body();
                }).exceptionally(failure -> {
                    System.err.println("Cosmetics catalog fetch failed: " + failure);
                    loadSaved();
                    return null;
                });
        pending = fetch;
        return fetch;
    }

    /** Saves the catalog last fetched, so the next start has it before the server answers. */
    public static void sync() {
        String json = catalogJson;
        if (json == null) return;
        try {
            File file = new File(AppDirs.getDataDir(), CATALOG_FILE);
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), json, StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("Cosmetics catalog not saved: " + e);
        }
    }

    /** Fetches the catalog again once {@link #REFRESH_MS} passed in a world. */
    public static void tick(Minecraft mc) {
        CompletableFuture<Void> fetch = pending;
        if (!joined || (fetch != null && !fetch.isDone())) return;
        if (System.currentTimeMillis() - lastSyncMs >= REFRESH_MS) sync(mc);
    }

    /** Stops refreshing; a fetch still on the way is dropped. */
    public static void onDisconnect(Minecraft mc) {
        joined = false;
        CompletableFuture<Void> fetch = pending;
        pending = null;
        if (fetch != null) fetch.cancel(false);
        OverrideSet.clear();
    }

    /** Reads the saved catalog when none is loaded. */
    private static void loadSaved() {
        if (catalogJson != null) return;
        File file = new File(AppDirs.getDataDir(), CATALOG_FILE);
        if (!file.isFile()) return;
        try {
            String json = Files.readString(file.toPath(), StandardCharsets.UTF_8);
            CosmeticsCatalog.load(json);
            catalogJson = json;
        } catch (IOException | RuntimeException e) {
            System.err.println("Saved cosmetics catalog unreadable: " + e);
        }
    }
}
