package com.prinolia.voice.control;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.User;

/**
 * Proves to the voice server that the player owns the account: the client joins the server id the
 * voice server handed out at Mojang's session server, which the voice server then checks. The session
 * server's address is the system property {@code prinolia.sessionserver} when set.
 */
public final class MojangProof {

    private static final String DEFAULT_SESSION_SERVER = "https://sessionserver.mojang.com";
    private static final int TIMEOUT_MS = 5000;

    private MojangProof() {}

    /** The outcome of one join: {@code failure()} is null when the join was accepted. */
    public record Result(VoiceFailures.ProofFailure failure) {
    }

    public static Result join(User user, String serverId) {
        JsonObject body = new JsonObject();
        body.addProperty("accessToken", user.getAccessToken());
        body.addProperty("selectedProfile", user.getProfileId().toString().replace("-", ""));
        body.addProperty("serverId", serverId);
        String base = System.getProperty("prinolia.sessionserver", DEFAULT_SESSION_SERVER);
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(base + "/session/minecraft/join").openConnection();
            http.setConnectTimeout(TIMEOUT_MS);
            http.setReadTimeout(TIMEOUT_MS);
            http.setRequestMethod("POST");
            http.setRequestProperty("Content-Type", "application/json");
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = http.getResponseCode();
            http.disconnect();
            if (code == 204 || code == 200) {
                return new Result(null);
            }
            return new Result(code >= 500 ? VoiceFailures.ProofFailure.NETWORK : VoiceFailures.ProofFailure.REJECTED);
        } catch (IOException e) {
            return new Result(VoiceFailures.ProofFailure.NETWORK);
        }
    }
}
