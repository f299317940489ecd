package com.prinolia.util;

import com.prinolia.mixin.MinecraftClientAccessor;
import com.prinolia.session.LeafSession;
import com.prinolia.session.SessionStore;

import net.minecraft.client.Minecraft;

/** Undoes the last account swap (its key): the game's previous user, services and stored session come back. */
public final class AccountRevert {
    private static volatile boolean screenOpen;

    private AccountRevert() {}

    public static void setScreenOpen(boolean open) {
        screenOpen = open;
    }

    /**
     * Restores the snapshot {@link SessionSwapper} stashed at the swap. Refused while a screen is
     * open, where the key may be typed into a text field; the swap then stays revertible.
     */
    public static boolean revert() {
        Minecraft mc = Minecraft.getInstance();
        // A screen's frame raises the flag and nothing lowers it when the screen closes, so it counts
        // only while a screen is still open.
        if (screenOpen && (mc == null || mc.screen != null)) return false;
        SessionSwapper.Snapshot snapshot = SessionSwapper.consumeSnapshot();
        if (snapshot == null || mc == null) return false;
        MinecraftClientAccessor access = (MinecraftClientAccessor) (Object) mc;
        access.leaf$setSession(snapshot.previous());
        if (snapshot.api() != null) access.leaf$setUserApiService(snapshot.api());
        if (snapshot.keys() != null) access.leaf$setProfileKeyPairManager(snapshot.keys());
        if (LeafSession.isLeafMode()) {
            return snapshot.stored() != null ? SessionStore.save(snapshot.stored()) : SessionStore.delete();
        }
        return true;
    }

    /** After a disconnect: an expired swap is dropped and the screen state read afresh. */
    public static void reset(Minecraft mc) {
        SessionSwapper.clearIfExpired();
        screenOpen = mc.screen != null;
    }
}
