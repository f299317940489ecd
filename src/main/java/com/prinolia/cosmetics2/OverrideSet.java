package com.prinolia.cosmetics2;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;

/**
 * The server a connection is being started to, as the cosmetics session sees it: its address,
 * and whether the connection is a quick-play start or a transfer.
 * Not the same thing as combat's or replay's OverrideSet.
 */
public final class OverrideSet {
    private static volatile String server;
    private static volatile boolean quickPlay;
    private static volatile boolean transfer;

    private OverrideSet() {}

    /** Records the connection being started from {@code parent}. */
    public static void apply(Screen parent, ServerData serverData, boolean quickPlay, boolean transfer) {
        OverrideSet.server = serverData == null ? null : serverData.ip;
        OverrideSet.quickPlay = quickPlay;
        OverrideSet.transfer = transfer;
    }

    /** The address being joined, or null. */
    public static String server() {
        return server;
    }

    public static boolean isQuickPlay() {
        return quickPlay;
    }

    public static boolean isTransfer() {
        return transfer;
    }

    public static void clear() {
        server = null;
        quickPlay = false;
        transfer = false;
    }
}
