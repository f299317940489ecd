package com.prinolia.models;

import com.prinolia.bbmodel.BBModelAnimState;
import com.prinolia.platform.ClientEvents;

import net.minecraft.client.player.AbstractClientPlayer;

/**
 * Hooks that keep player models moving: every client tick each player's movement (idle, walk,
 * swim, fly) is captured, so their Blockbench cosmetics play the matching animation.
 */
public final class PlayerModelHooks {
    private PlayerModelHooks() {}

    public static void register() {
        ClientEvents.onEndClientTick(mc -> {
            if (mc.level == null) return;
            for (AbstractClientPlayer player : mc.level.players()) BBModelAnimState.capture(player);
        });
    }
}
