package com.prinolia.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinolia.cosmetics2.sync.CosmeticSync;
import com.prinolia.error.Crypto;
import com.prinolia.error.Messages;
import com.prinolia.session.AccountManager;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * The signed-in account's cosmetics on the cosmetics server ({@value CosmeticSync#SERVER_PROPERTY}):
 * the equipped and owned documents are fetched into their cache files, and an upload of the
 * chosen cosmetics answers with both documents anew. Every request carries the session JWT.
 */
public class JwtUtil {
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static final Gson GSON = new Gson();

    /**
     * Uploads {@code items} and the {@code equipped} ids with {@code session}; the server's answer
     * {@code {"equipped": {...}, "owned": {...}}} is written to the two files, then {@code done} runs.
     */
    public CompletableFuture<Void> a(File equippedFile, File ownedFile, String session,
            Map<String, Messages.CosmeticItem> items, List<String> equipped, Runnable done) {
        JsonObject body = new JsonObject();
        body.add("items", GSON.toJsonTree(items));
        body.add("equipped", GSON.toJsonTree(equipped));
        HttpRequest.Builder builder = request("/cosmetics", session);
        if (builder == null) return CompletableFuture.completedFuture(null);
        return send(builder.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build()).thenAccept(text -> {
            JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
            write(equippedFile, answer.get("equipped"));
            write(ownedFile, answer.get("owned"));
            if (done != null) done.run();
        });
    }

    /** Fetches the owned document into {@code ownedFile}. */
    public CompletableFuture<Void> c(File ownedFile) {
        return fetch("/cosmetics/owned", ownedFile, null);
    }

    /** Fetches the equipped document into {@code equippedFile}, then runs {@code done} if given. */
    public CompletableFuture<Void> a(File equippedFile, Runnable done) {
        return fetch("/cosmetics/equipped", equippedFile, done);
    }

    private CompletableFuture<Void> fetch(String path, File file, Runnable done) {
        HttpRequest.Builder builder = request(path, AccountManager.currentSession().jwt());
        if (builder == null) return CompletableFuture.completedFuture(null);
        return send(builder.GET().build()).thenAccept(text -> {
            write(file, JsonParser.parseString(text));
            if (done != null) done.run();
        });
    }

    /** The request to {@code path}, or null without a server setting or a session. */
    private static HttpRequest.Builder request(String path, String jwt) {
        String base = System.getProperty(CosmeticSync.SERVER_PROPERTY);
        if (base == null || base.isBlank() || jwt == null || jwt.isBlank()) return null;
        return HttpRequest.newBuilder(URI.create(base + path)).header("Authorization", "Bearer " + jwt)
                .header("Content-Type", "application/json");
    }

    private static CompletableFuture<String> send(HttpRequest request) {
        return HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString()).thenApply(response -> {
            if (response.statusCode() != 200) throw new IllegalStateException("HTTP " + response.statusCode());
            return response.body();
        });
    }

    /** Replaces {@code file} with the document, through a temporary file beside it. */
    private static void write(File file, JsonElement document) {
        if (file == null || document == null || !document.isJsonObject()) return;
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) parent.mkdirs();
            File tmp = new File(parent, file.getName() + ".tmp");
            Files.writeString(tmp.toPath(), document.toString(), StandardCharsets.UTF_8);
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signature of {@code json} under the session token: HMAC-SHA256, base64. */
    public static String a(String json, String jwt) {
        if (json == null || jwt == null || jwt.isEmpty()) return null;
        return Base64.getEncoder().encodeToString(
                Crypto.computeMac(jwt.getBytes(StandardCharsets.UTF_8), json.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The category an equipped-document key names: {@code "<category>Id"} gives the category
     * (its variant, scale and offsets sit under keys starting with the same prefix); null otherwise.
     */
    public static String c(String key) {
        if (key == null || key.length() <= 2 || !key.endsWith("Id")) return null;
        return key.substring(0, key.length() - 2);
    }
}
