package com.prinolia.session;

/**
 * Whether the game runs in Leaf mode: accounts are Leaf sign-ins kept in the session file instead of
 * the launcher's accounts. Read once at start from the {@code prinolia.leaf} setting.
 */
public final class LeafSession {
    private static volatile boolean leafMode;

    private LeafSession() {}

    public static void init() {
        leafMode = Boolean.getBoolean("prinolia.leaf");
    }

    public static boolean isLeafMode() {
        return leafMode;
    }
}
