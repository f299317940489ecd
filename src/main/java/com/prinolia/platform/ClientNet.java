package com.prinolia.platform;

import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.resources.Identifier;

/** The plugin-channel seam over Fabric's client play networking: UTF-8 string payloads. */
public final class ClientNet {
    private ClientNet() {}

    /** Routes every string payload the server sends on {@code channel} to {@code handler}. */
    public static boolean registerS2CString(String channel, Consumer<String> handler) {
        return ClientPlayNetworking.registerGlobalReceiver(Identifier.parse(channel),
            payload -> handler.accept(new String(payload, StandardCharsets.UTF_8)));
    }

    /** Sends a string payload to the server on {@code channel}. */
    public static void sendC2SString(String channel, String text) {
        ClientPlayNetworking.send(Identifier.parse(channel), text.getBytes(StandardCharsets.UTF_8));
    }
}
