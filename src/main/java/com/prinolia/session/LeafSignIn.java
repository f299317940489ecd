package com.prinolia.session;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinolia.core.account.BoundAccount;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Client of the Leaf sign-in service, found at the {@code prinolia.signin.url} setting: a username
 * sign-in, and the Microsoft device-code sign-in (start, then poll until the code is approved).
 */
public final class LeafSignIn {
    /** What the user must enter, and where, to approve a device-code sign-in. */
    public record DeviceCode(String deviceCode, String userCode, String verificationUri, int interval) {
    }

    private static final Gson GSON = new Gson();
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    private LeafSignIn() {}

    public static BoundAccount login(String username, String password) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        body.addProperty("password", password);
        return GSON.fromJson(post("/login", body).body(), BoundAccount.class);
    }

    public static DeviceCode startDeviceCode() throws IOException {
        return GSON.fromJson(post("/device/start", new JsonObject()).body(), DeviceCode.class);
    }

    /** The signed-in account once the code is approved; null while it is still pending. */
    public static BoundAccount pollDeviceCode(String deviceCode) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("deviceCode", deviceCode);
        HttpResponse<String> response = post("/device/poll", body);
        return response.statusCode() == 202 ? null : GSON.fromJson(response.body(), BoundAccount.class);
    }

    /** Posts JSON; an answer outside 2xx becomes an IOException carrying the service's error text. */
    private static HttpResponse<String> post(String path, JsonObject body) throws IOException {
        String base = System.getProperty("prinolia.signin.url");
        if (base == null || base.isBlank()) throw new IOException("The sign-in service is not set up.");
        HttpRequest request = HttpRequest.newBuilder(URI.create(base + path))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                .build();
        HttpResponse<String> response;
        try {
            response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Sign-in was interrupted.");
        }
        if (response.statusCode() / 100 != 2) {
            String error = "Sign-in failed (" + response.statusCode() + ").";
            try {
                JsonObject answer = JsonParser.parseString(response.body()).getAsJsonObject();
                if (answer.has("error")) error = answer.get("error").getAsString();
            } catch (RuntimeException ignored) {
            }
            throw new IOException(error);
        }
        return response;
    }
}
