package com.prinolia.replay.clock;

import net.minecraft.client.multiplayer.ClientPacketListener;

/** Whether a packet listener is the one a replay plays into. */
final class ListenerGuard {

    private ListenerGuard() {}

    /** True while a replay is open and the listener is the game's current one. */
    static boolean check(ClientPacketListener listener) {
        return listener != null && ReplayController.isOpen()
                && listener == net.minecraft.client.Minecraft.getInstance().getConnection();
    }
}
