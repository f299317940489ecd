package com.prinolia.cosmetics2.sync;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.prinolia.anchor.Flags;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;

/**
 * Fetches players' looks (worn cosmetics, nametag role) from the cosmetics server: everyone in the
 * tab list and the local player on join, single players when first seen later. The server's base
 * URL is the {@value #SERVER_PROPERTY} system property; without it nothing is fetched.
 */
public final class CosmeticSync {
    public static final String SERVER_PROPERTY = "prinolia.cosmetics.url";

    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static final Map<UUID, Flags.ParsedReplay> LOOKS = new ConcurrentHashMap<>();
    private static final Set<UUID> REQUESTED = ConcurrentHashMap.newKeySet();
    /** Bumped on disconnect, so a reply for the previous server is dropped. */
    private static final AtomicInteger SESSION = new AtomicInteger();

    private CosmeticSync() {}

    /** Fetches the looks of the local player and of every listed player. */
    public static CompletableFuture<Void> onJoin(Minecraft mc) {
        List<UUID> ids = new ArrayList<>();
        if (mc.player != null) ids.add(mc.player.getUUID());
        ClientPacketListener connection = mc.getConnection();
        if (connection != null) {
            for (PlayerInfo info : connection.getListedOnlinePlayers()) {
                if (info.getProfile() != null && info.getProfile().id() != null) ids.add(info.getProfile().id());
            }
        }
        return fetch(ids);
    }

    /** Fetches one player's looks unless they were already asked for this session. */
    public static void request(UUID id) {
        if (id != null && !REQUESTED.contains(id)) fetch(List.of(id));
    }

    /** The looks fetched for {@code id}, or null. */
    public static Flags.ParsedReplay looksOf(UUID id) {
        return id == null ? null : LOOKS.get(id);
    }

    /** Forgets one player's looks, so the next request fetches them again. */
    public static void forget(UUID id) {
        LOOKS.remove(id);
        REQUESTED.remove(id);
    }

    /** Forgets every fetched look; replies still on the way are dropped. */
    public static void onDisconnect() {
        SESSION.incrementAndGet();
        LOOKS.clear();
        REQUESTED.clear();
    }

    /** Asks the server for {@code ids}: {@code GET <base>/looks?ids=a,b} answers {@code {uuid: looks}}. */
    private static CompletableFuture<Void> fetch(Collection<UUID> ids) {
        String base = System.getProperty(SERVER_PROPERTY);
        Set<UUID> wanted = new LinkedHashSet<>(ids);
        if (base == null || base.isBlank() || wanted.isEmpty()) return CompletableFuture.completedFuture(null);
        REQUESTED.addAll(wanted);
        int session = SESSION.get();
        StringBuilder query = new StringBuilder();
        for (UUID id : wanted) query.append(query.length() == 0 ? "" : ",").append(id);
        HttpRequest request = HttpRequest.newBuilder(URI.create(
                base + "/looks?ids=" + URLEncoder.encode(query.toString(), StandardCharsets.UTF_8))).GET().build();
        return HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString()).thenAccept(response -> {
            if (response.statusCode() != 200) throw new IllegalStateException("HTTP " + response.statusCode());
            if (session != SESSION.get()) return;
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(response.body()).getAsJsonObject().entrySet()) {
                Flags.ParsedReplay looks = Flags.parse(e.getValue().toString());
                if (looks != null) LOOKS.put(UUID.fromString(e.getKey()), looks);
            }
        }).exceptionally(failure -> {
            // Asked again on the next sighting.
            if (session == SESSION.get()) REQUESTED.removeAll(wanted);
            System.err.println("Cosmetics fetch failed: " + failure);
            return null;
        });
    }
}
