package com.prinolia.voice.control;

/** Why a step of joining voice failed. */
public final class VoiceFailures {

    private VoiceFailures() {}

    /** Why the Mojang join that proves the account failed. */
    public enum ProofFailure {
        /** The session server could not be reached; worth retrying. */
        NETWORK,
        /** The session server refused the join (bad or expired token). */
        REJECTED
    }
}
