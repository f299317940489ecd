package com.prinolia.error;

import com.prinolia.session.AccountGate;

/**
 * Lets a server join or a singleplayer world start only while {@link AccountGate} has no reason to
 * refuse online play. A refused start may hold the gate: further refusals are then not reported
 * again until a start gets through.
 */
public enum JoinGate {
    INSTANCE;

    private volatile boolean held;

    public boolean allow(String what) {
        String reason = AccountGate.blockReason();
        if (reason == null) {
            held = false;
            return true;
        }
        if (!held) {
            System.err.println("[PrinoLia] Refused " + what + ": " + reason);
        }
        return false;
    }

    public void hold() {
        held = true;
    }
}
