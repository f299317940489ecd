package com.prinolia.modules;

import com.prinolia.combat.Guard2;

/** The player's own sent chat lines: kept with their time by {@link Guard2}, which the timestamp's mention ping asks. */
public final class SentChatTracker {

    private SentChatTracker() {}

    public static void recordSent(String message, long time) {
        Guard2.record(message, time);
    }
}
