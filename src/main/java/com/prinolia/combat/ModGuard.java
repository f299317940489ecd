package com.prinolia.combat;

/**
 * The drop guard's confirmation: a blocked drop is let through when the same drop is asked for
 * again within the window, after the drop key was let go in between (holding the key never
 * confirms).
 */
public class ModGuard {
    private String pendingKey;
    private long pendingSince;
    private boolean waitingForRelease;

    /** True when this drop confirms the pending one; otherwise it becomes the pending drop. */
    public boolean tryConfirm(String key, long now, long windowMs) {
        boolean same = key.equals(pendingKey);
        if (same && !waitingForRelease && now - pendingSince <= windowMs) {
            pendingKey = null;
            return true;
        }
        if (!same || !waitingForRelease) {
            pendingKey = key;
            pendingSince = now;
        }
        waitingForRelease = true;
        return false;
    }

    public boolean isWaitingForRelease() {
        return waitingForRelease;
    }

    public void onKeyReleased() {
        waitingForRelease = false;
    }

    /** Whether an item's rarity (ordinal, common 0 to epic 3) reaches the minimum; a minimum of 0 or less is off. */
    public static boolean rarityAtLeast(int rarity, int minRarity) {
        return minRarity > 0 && rarity >= minRarity;
    }
}
