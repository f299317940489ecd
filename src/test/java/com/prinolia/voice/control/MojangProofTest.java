package com.prinolia.voice.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.client.User;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.session.SessionServer;

class MojangProofTest {
    private final UUID id = UUID.fromString("00000000-0000-0000-0000-0000000000ab");
    private SessionServer server;

    @AfterEach
    void stop() {
        if (server != null) server.close();
        System.clearProperty("prinolia.sessionserver");
    }

    @Test
    void joinSendsTheAccountAndServerId() throws Exception {
        server = SessionServer.startForMod();
        server.addAccount("Steve", id, "token");
        MojangProof.Result result = MojangProof.join(new User("Steve", id, "token"), "voice-42");
        assertNull(result.failure());
        assertTrue(server.joined("Steve", "voice-42"));
    }

    @Test
    void refusedJoinIsRejectedAndNoServerIsNetwork() throws Exception {
        server = SessionServer.startForMod();
        server.addAccount("Steve", id, "token");
        User user = new User("Steve", id, "expired");
        assertEquals(VoiceFailures.ProofFailure.REJECTED, MojangProof.join(user, "s").failure());
        server.close();
        server = null;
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
