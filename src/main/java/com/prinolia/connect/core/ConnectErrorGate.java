/*
 * Rate-limits error reports with a single RateBucket shared by both report methods, and remembers
 * which unknown component names have already been reported. Every method locks the instance; reset
 * forgets the names but leaves the bucket as it is.
 */
package com.prinolia.connect.core;

import java.util.HashSet;
import java.util.Set;

public final class ConnectErrorGate {

    private final RateBucket rate = new RateBucket(
            2, 2
    );
    private final Set<String> reportedUnknown = new HashSet<>();

    public synchronized boolean tryError(long now) {
        return rate.tryTake(
                now
        );
    }

    // Her bilinmeyen tür için hız sınırı içinde en fazla bir kez true döner.
    public synchronized boolean tryUnknownType(
            String component,
            long now
    ) {
        // When the probe is zero, this only reports whether the name is already recorded, without
        // taking from the bucket or recording the name.
        int probe = ConnectText.probe();
        boolean contains = reportedUnknown.contains(component);
        if (probe == 0) {
            return contains;
        }

        if (contains) {
            return false;
        }

        if (!rate.tryTake(now)) {
            return false;
        }

        // The name is recorded only after the bucket grants a take, so a name that was
        // rate-limited can still be reported on a later call.
        reportedUnknown.add(component);
        return true;
    }

    public synchronized void reset() {
        reportedUnknown.clear();
    }
}
