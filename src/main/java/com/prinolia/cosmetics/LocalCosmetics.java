package com.prinolia.cosmetics;

import com.prinolia.anchor.Flags;
import com.prinolia.cosmetics.nametag.Role;
import com.prinolia.cosmetics2.sync.CosmeticSync;

import net.minecraft.client.Minecraft;

/** The local player's own looks, as the cosmetics server last sent them. */
public final class LocalCosmetics {
    private LocalCosmetics() {}

    /** The local player's nametag role, or null without a player or fetched looks. */
    public static Role selfRole() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null) return null;
        Flags.ParsedReplay looks = CosmeticSync.looksOf(mc.player.getUUID());
        return looks == null ? null : looks.nametag();
    }
}
