package com.prinolia.anchor;

import com.prinolia.cosmetics2.sync.CosmeticSync;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.multiplayer.PlayerInfo;

/**
 * Keeps one anchor per player seen in the world or the tab list, and binds each player's fetched
 * looks to the anchor identity they were first resolved for, so looks never carry over to a
 * renamed, re-listed or re-spawned player until they are fetched again.
 */
public final class PlayerAnchorRegistry {
    private static final AnchorRegistry ANCHORS = new AnchorRegistry();
    private static final Map<UUID, Flags.AnchorHandle> HANDLES = new HashMap<>();

    private PlayerAnchorRegistry() {}

    /** A remote player entity entered the world. */
    public static synchronized void onEntityAdded(UUID uuid, String name, int entityId) {
        if (uuid == null || name == null) return;
        ANCHORS.register(uuid, name, null, entityId, System.currentTimeMillis());
        CosmeticSync.request(uuid);
    }

    /** A player joined the tab list. */
    public static synchronized void onPlayerListed(UUID uuid, String name) {
        if (uuid == null || name == null) return;
        long now = System.currentTimeMillis();
        ANCHORS.touch(uuid, name, now);
        ANCHORS.prune(now);
        CosmeticSync.request(uuid);
    }

    /** A player left the tab list. */
    public static synchronized void onPlayerRemoved(UUID uuid) {
        ANCHORS.markGone(uuid);
    }

    /**
     * The looks of the player, or null when none were fetched or they were fetched for an earlier
     * identity of the anchor (then they are asked for again).
     */
    public static synchronized Flags.ParsedReplay resolve(UUID uuid, String name, int entityId, PlayerInfo info) {
        if (uuid == null || name == null) return null;
        AnchorRegistry.Anchor anchor = ANCHORS.register(uuid, name, info, entityId, System.currentTimeMillis());
        Flags.ParsedReplay looks = CosmeticSync.looksOf(uuid);
        if (looks == null) {
            HANDLES.remove(uuid);
            CosmeticSync.request(uuid);
            return null;
        }
        Flags.AnchorHandle handle = HANDLES.get(uuid);
        if (handle == null || handle.bound() != looks) {
            handle = new Flags.AnchorHandle(looks, anchor.getRow(), anchor.getId());
            HANDLES.put(uuid, handle);
        }
        if (AnchorRegistry.matches(handle, anchor, name, entityId, info)) return looks;
        if (handle.anchor() != anchor.getId()) {
            // The anchor took a new identity since the looks were bound: fetch them afresh.
            HANDLES.remove(uuid);
            CosmeticSync.forget(uuid);
            CosmeticSync.request(uuid);
        }
        return null;
    }
}
