package com.prinolia.util;

import net.minecraft.client.Minecraft;

/** When the client last began a join to a server (the connect thread was created), and how many joins it began. */
public final class ClientLifecycle {
    private static volatile long lastStartMs;
    private static volatile int starts;

    private ClientLifecycle() {
    }

    public static void onStart(Minecraft mc) {
        lastStartMs = System.currentTimeMillis();
        starts++;
    }

    public static long lastStartMs() {
        return lastStartMs;
    }

    public static int starts() {
        return starts;
    }
}
