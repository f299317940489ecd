package com.prinolia.update;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.prinolia.logging.ClientLog;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Asks the update feed (system property {@code prinolia.updateUrl}) for the latest version and
 * tells when it is newer than the running one. A check the player asked for also tells when the
 * mod is up to date or the feed can't be read.
 */
public final class UpdateChecker {
    public static final String URL_PROPERTY = "prinolia.updateUrl";
    private static final String MOD_ID = "prinolia";

    private UpdateChecker() {}

    /** Resolves to the newer version, or null when there is none (or no answer). */
    public static CompletableFuture<String> check(boolean manual) {
        String feed = System.getProperty(URL_PROPERTY);
        if (feed == null || feed.isEmpty()) return CompletableFuture.completedFuture(null);
        return CompletableFuture.supplyAsync(() -> {
            String current = currentVersion();
            JsonObject latest;
            try {
                latest = fetch(feed);
            } catch (IOException | RuntimeException e) {
                if (manual) ClientLog.info("Update check failed: " + e.getMessage());
                return null;
            }
            String version = latest.get("version").getAsString();
            if (compare(version, current) > 0) {
                String url = latest.has("url") ? latest.get("url").getAsString() : "";
                ClientLog.info("PrinoLia " + version + " is out (running " + current + ") " + url);
                return version;
            }
            if (manual) ClientLog.info("PrinoLia is up to date (" + current + ")");
            return null;
        });
    }

    static String currentVersion() {
        return FabricLoader.getInstance().getModContainer(MOD_ID)
            .map(mod -> mod.getMetadata().getVersion().getFriendlyString())
            .orElse("0");
    }

    private static JsonObject fetch(String feed) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(feed).openConnection();
        con.setConnectTimeout(5000);
        con.setReadTimeout(5000);
        try (Reader in = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            con.disconnect();
        }
    }

    /** Compares dotted versions part by part, numbers by value ("1.10" after "1.9"); a build suffix after '+' or '-' is ignored. */
    static int compare(String a, String b) {
        String[] x = a.split("[+-]", 2)[0].split("\\.");
        String[] y = b.split("[+-]", 2)[0].split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int number(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) end++;
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }
}
