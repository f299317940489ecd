package com.prinolia.cosmetics2;

/** Whose cosmetics the local client shows as its own: the local player's name while in a world. */
public final class CosmeticOwner {
    private static volatile String localPlayer;

    private CosmeticOwner() {}

    public static void setLocalPlayer(String name) {
        localPlayer = name;
    }

    /** The local player's name, or null outside a world. */
    public static String localPlayer() {
        return localPlayer;
    }

    public static void clear() {
        localPlayer = null;
    }
}
