package com.prinolia.voice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.Window;
import com.prinolia.util.VoiceConnector;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.voice.VoiceServer;

class VoiceClientTest {
    private final Minecraft mc = new Minecraft(new User("Steve", UUID.randomUUID(), "token"), new Window(854, 480, 2));
    private VoiceServer server;

    @AfterEach
    void stop() throws Exception {
        VoiceClient.get().onDisconnect();
        if (server != null) server.close();
        System.clearProperty(VoiceClient.SERVER_PROPERTY);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }

    private static boolean toastShows(String text) {
        return VoiceToasts.visible().stream().anyMatch(t -> t.text().equals(text));
    }

    @Test
    void joinConnectsAndDisconnectLeaves() throws Exception {
        server = new VoiceServer();
        System.setProperty(VoiceClient.SERVER_PROPERTY, server.address());
        VoiceConnector.start();
        ClientPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(null, null, mc));
        VoiceClient client = VoiceClient.get();
        await(() -> client.status().state() == VoiceStatus.State.LIVE);
        assertEquals("Steve", server.clients().get(0).name());
        assertFalse(server.clients().get(0).proven());
        assertTrue(toastShows("Voice connected"));

        client.onDisconnect();
        assertEquals(VoiceStatus.State.OFF, client.status().state());
        await(() -> server.clients().isEmpty());
    }

    @Test
    void keysReachTheServerAndSpeakersReachTheHud() throws Exception {
        server = new VoiceServer();
        System.setProperty(VoiceClient.SERVER_PROPERTY, server.address());
        VoiceClient client = new VoiceClient();
        client.connect(mc);
        await(() -> client.status().state() == VoiceStatus.State.LIVE);

        String[] hostPort = server.address().split(":");
        try (Socket alex = new Socket(hostPort[0], Integer.parseInt(hostPort[1]))) {
            PrintWriter out = new PrintWriter(alex.getOutputStream(), true, StandardCharsets.UTF_8);
            out.println("{\"type\":\"hello\",\"name\":\"Alex\"}");
            new BufferedReader(new InputStreamReader(alex.getInputStream(), StandardCharsets.UTF_8)).readLine();
            out.println("{\"type\":\"state\",\"muted\":false,\"deafened\":false,\"talking\":true}");
            await(() -> client.status().speakers().stream().anyMatch(s -> s.name().equals("Alex") && s.speaking()));

            client.setPushToTalkHeld(true);
            client.tick(mc);
            await(() -> server.clients().stream().anyMatch(c -> c.name().equals("Steve") && c.talking()));
            client.toggleMute();
            client.tick(mc);
            await(() -> server.clients().stream().anyMatch(c -> c.name().equals("Steve") && c.muted() && !c.talking()));
            client.toggleDeafen();
            client.tick(mc);
            assertTrue(client.status().deafened());
            await(() -> server.clients().stream().anyMatch(c -> c.name().equals("Steve") && c.deafened()));
        }
        client.onDisconnect();
    }

    @Test
    void lostServerFailsWithAnAlert() throws Exception {
        server = new VoiceServer();
        String address = server.address();
        server.close();
        System.setProperty(VoiceClient.SERVER_PROPERTY, address);
        VoiceClient client = new VoiceClient();
        client.connect(mc);
        await(() -> client.status().state() == VoiceStatus.State.FAILED);
        assertTrue(VoiceToasts.visible().stream().anyMatch(VoiceToasts.Toast::alert));
    }
}
