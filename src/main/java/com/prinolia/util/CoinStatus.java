package com.prinolia.util;

/**
 * The store's coin status, refreshed when the title screen opens. Nothing in the tree reads a
 * balance or names where it comes from, so this is the plainest thing the caller needs: it keeps
 * when the status was last refreshed, so a refresh happens at most once a minute.
 */
public final class CoinStatus {
    static final long STALE_AFTER_MS = 60_000L;
    private static volatile long refreshedAt = Long.MIN_VALUE;

    private CoinStatus() {
    }

    /** True when a refresh was due (and is now counted as done). */
    public static synchronized boolean refreshIfStale() {
        long now = System.currentTimeMillis();
        if (refreshedAt != Long.MIN_VALUE && now - refreshedAt < STALE_AFTER_MS) return false;
        refreshedAt = now;
        return true;
    }
}
