package com.prinolia.connect;

import com.google.gson.JsonObject;
import com.prinolia.connect.core.ConnectErrorGate;
import com.prinolia.connect.core.ConnectInbound;
import com.prinolia.platform.ClientNet;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

/**
 * The Connect plugin channel: payloads from the server are queued as they arrive and handled on the
 * client tick ({@link ConnectInbound#decode} then {@link ConnectSession#handle}); prefs, button
 * actions and forms go back on the same channel as {@code {"type":..}} JSON.
 */
public final class ConnectNet {
    /** The plugin channel both ways. */
    public static final String CHANNEL = "prinolia:connect";

    private static final Queue<String> INBOX = new ArrayDeque<>();
    private static final ConnectErrorGate ERRORS = new ConnectErrorGate();
    private static boolean registered;
    private static volatile String address;
    private static volatile boolean joined;

    private ConnectNet() {
    }

    /** Registers the channel's receiver once. */
    public static synchronized void register() {
        if (registered) return;
        registered = ClientNet.registerS2CString(CHANNEL, ConnectNet::receive);
    }

    private static void receive(String payload) {
        synchronized (INBOX) {
            INBOX.add(payload);
        }
    }

    /** Handles the payloads received since the last tick, oldest first. */
    public static void tick() {
        while (true) {
            String payload;
            synchronized (INBOX) {
                payload = INBOX.poll();
            }
            if (payload == null) return;
            ConnectInbound inbound;
            try {
                inbound = ConnectInbound.decode(payload);
            } catch (IllegalArgumentException e) {
                if (ERRORS.tryError(System.currentTimeMillis())) {
                    ConnectSession.log("bad payload: " + e.getMessage());
                }
                continue;
            }
            ConnectSession.handle(inbound);
        }
    }

    /** A connection to a server starts: its address is the one prefs and the session name it by. */
    public static void connecting(ServerAddress target, ServerData serverData, boolean transfer) {
        address = serverData != null && serverData.ip != null ? serverData.ip
                : target.getHost() + ":" + target.getPort();
    }

    /** The server's login arrived: a fresh session, and the server learns the player's prefs. */
    public static void onJoinGame() {
        joined = true;
        ConnectSession.onJoinGame();
        sendPrefs();
    }

    public static void onDisconnect() {
        joined = false;
        address = null;
        synchronized (INBOX) {
            INBOX.clear();
        }
        ERRORS.reset();
        ConnectSession.onDisconnect();
    }

    /** The address of the server being played on, or {@code null}. */
    public static String currentAddress() {
        return address;
    }

    /** Whether the server may open things by itself: joined, and Connect is on for it. */
    public static boolean admitOpen() {
        return joined && ConnectPrefs.globalEnabled() && ConnectPrefs.enabled();
    }

    /** Sends the player's per-server Connect prefs. */
    public static void sendPrefs() {
        JsonObject out = new JsonObject();
        out.add("prefs", ConnectPrefs.toJson());
        send("prefs", out);
    }

    /** Sends a pressed button's action with the values of its panel's form. */
    static void sendAction(String panelId, String action, JsonObject form) {
        JsonObject out = new JsonObject();
        out.addProperty("panel", panelId);
        out.addProperty("action", action);
        out.add("form", form);
        send("action", out);
    }

    private static void send(String type, JsonObject body) {
        if (!joined) return;
        body.addProperty("type", type);
        ClientNet.sendC2SString(CHANNEL, body.toString());
    }
}
