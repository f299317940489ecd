package com.prinolia.combat;

/** Asks for a confirmation before the pause menu's Disconnect button leaves the server. */
public class DisconnectModule extends SectionMod {
    public DisconnectModule() {
        super("Disconnect", false);
        load();
    }

    public boolean isActive() {
        return unlocked();
    }
}
