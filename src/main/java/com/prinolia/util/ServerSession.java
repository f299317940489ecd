package com.prinolia.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

/** The server the client is on: its address; cleared on leaving. */
public final class ServerSession {
    private static String address;

    private ServerSession() {
    }

    public static void onJoin(Minecraft mc) {
        ServerData server = mc == null ? null : mc.getCurrentServer();
        address = server != null ? server.ip : null;
    }

    public static void clear() {
        address = null;
    }

    /** The joined server's address, or null when not on a server. */
    public static String getAddress() {
        return address;
    }
}
