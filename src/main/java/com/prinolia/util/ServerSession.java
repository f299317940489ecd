package com.prinolia.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

/** The server the client is on: its address and when it was joined; cleared on leaving. */
public final class ServerSession {
    private static String address;
    private static long joinedAtMs;

    private ServerSession() {
    }

    public static void onJoin(Minecraft mc) {
        ServerData server = mc == null ? null : mc.getCurrentServer();
        address = server != null ? server.ip : null;
        joinedAtMs = System.currentTimeMillis();
    }

    public static void clear() {
        address = null;
        joinedAtMs = 0L;
    }

    /** The joined server's address, or null when not on a server. */
    public static String getAddress() {
        return address;
    }

    /** Milliseconds since the join, or 0 when not in a session. */
    public static long sessionMillis(long nowMs) {
        return joinedAtMs == 0L ? 0L : nowMs - joinedAtMs;
    }
}
