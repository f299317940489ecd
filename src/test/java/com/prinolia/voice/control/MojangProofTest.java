package com.prinolia.voice.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.User;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MojangProofTest {
    private HttpServer server;

    @AfterEach
    void stop() {
        if (server != null) server.stop(0);
        System.clearProperty("prinolia.sessionserver");
    }

    private void serve(int status, AtomicReference<JsonObject> seen) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/session/minecraft/join", exchange -> {
            seen.set(JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject());
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("prinolia.sessionserver", "http://localhost:" + server.getAddress().getPort());
    }

    @Test
    void joinSendsTheAccountAndServerId() throws Exception {
        AtomicReference<JsonObject> seen = new AtomicReference<>();
        serve(204, seen);
        UUID id = UUID.fromString("00000000-0000-0000-0000-0000000000ab");
        MojangProof.Result result = MojangProof.join(new User("Steve", id, "token"), "voice-42");
        assertNull(result.failure());
        assertEquals("token", seen.get().get("accessToken").getAsString());
        assertEquals("000000000000000000000000000000ab", seen.get().get("selectedProfile").getAsString());
        assertEquals("voice-42", seen.get().get("serverId").getAsString());
    }

    @Test
    void refusedJoinIsRejectedAndNoServerIsNetwork() throws Exception {
        serve(403, new AtomicReference<>());
        User user = new User("Steve", UUID.randomUUID(), "expired");
        assertEquals(VoiceFailures.ProofFailure.REJECTED, MojangProof.join(user, "s").failure());
        int port = server.getAddress().getPort();
        server.stop(0);
        server = null;
        System.setProperty("prinolia.sessionserver", "http://localhost:" + port);
        assertEquals(VoiceFailures.ProofFailure.NETWORK, MojangProof.join(user, "s").failure());
    }

    @Test
    void controlLinesParseOnlyTypedObjects() {
        assertEquals("hello", ControlMessages.type(ControlMessages.parse("{\"type\":\"hello\"}")));
        assertNull(ControlMessages.parse("{\"name\":\"x\"}"));
        assertNull(ControlMessages.parse("not json"));
        assertTrue(!ControlMessages.skipChecks() && ControlMessages.checkBudget());
    }
}
