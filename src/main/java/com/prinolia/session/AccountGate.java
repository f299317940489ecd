package com.prinolia.session;

/** Says why online play is refused, or null when it is allowed. */
public final class AccountGate {
    private AccountGate() {}

    /** In Leaf mode, online play needs a signed-in Leaf account with a JWT that has not expired. */
    public static String blockReason() {
        if (LeafSession.isLeafMode() && !SessionStore.hasValidJwt()) {
            return "Sign in to your Leaf account to play.";
        }
        return null;
    }
}
