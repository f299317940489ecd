package com.prinolia.atlas;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

/** The featured server being played on, if the joined server is one; set on each join. */
public final class AtlasSession {
    private static volatile AtlasStore.Featured current;

    private AtlasSession() {
    }

    public static void onJoin(Minecraft mc) {
        ServerData server = mc.getCurrentServer();
        current = server == null ? null : AtlasStore.find(server.ip);
    }

    /** The featured entry of the server joined last, or {@code null}. */
    public static AtlasStore.Featured current() {
        return current;
    }
}
