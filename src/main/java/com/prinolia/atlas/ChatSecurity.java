package com.prinolia.atlas;

/** What the last login said about secure chat: whether the server enforces it, and whether it is the local one. */
public final class ChatSecurity {
    private static volatile boolean enforced;
    private static volatile boolean local;

    private ChatSecurity() {
    }

    public static void onLogin(boolean enforcesSecureChat, boolean localServer) {
        enforced = enforcesSecureChat;
        local = localServer;
    }

    /** Whether messages must be signed here: an enforcing server that is not the local one. */
    public static boolean signingRequired() {
        return enforced && !local;
    }
}
