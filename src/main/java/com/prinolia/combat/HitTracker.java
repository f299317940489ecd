/*
 * Tracks one melee target from the moment a hit is attempted until it is confirmed and, possibly,
 * until the target dies. recordPendingHit stores the target id with its hurt time and health as a
 * baseline. recordLanding compares later readings against that baseline, moves a confirmed target
 * into the landed slot and returns HIT and KILL bit flags. The two current*Id methods expire each
 * slot after a time window resolved by lookupLong. reset clears both slots.
 */
package com.prinolia.combat;

import com.prinolia.error.ClientException;

import java.io.UnsupportedEncodingException;

public final class HitTracker {
    public static final long HIT_WINDOW_MS;
    public static final long KILL_WINDOW_MS;
    public static final int KILL = 2;
    public static final int HIT = 1;
    /**
     * -1 means no pending target; pendingAt, pendingHurt and pendingHealth hold the baseline that
     * recordLanding compares against.
     */
    private int pendingId = -1;
    private long pendingAt;
    private int pendingHurt;
    private float pendingHealth;
    /**
     * -1 means no landed target; otherwise the id stays valid until the time in landedUntil
     * passes.
     */
    private int landedId = -1;
    private long landedUntil;
    private static final long[] maskedValues;
    private static final Long[] valueCache;

    static {
        // maskedValues and valueCache must be assigned before the lookupLong calls, because
        // lookupLong reads both arrays; any failure is rethrown unchanged from the initializer.
        try {
            long key = 5299718074893912884L;
            long[] values = new long[4];
            int index = unpack(values, 0, "", key);
            unpack(values, index, "", key);
            maskedValues = values;
            valueCache = new Long[4];
            KILL_WINDOW_MS = lookupLong(10780, 724778955791015325L);
            HIT_WINDOW_MS = lookupLong(12634, 1914541183654987482L);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void recordPendingHit(int targetId, int hurtTime, float health, long now) {
        try {
            // Targets already at or below zero health are not recorded, so a kill can only be
            // reported for a target that was alive when attacked.
            if (health <= 0.0F) {
                return;
            }

            this.pendingId = targetId;
            this.pendingAt = now;
            this.pendingHurt = hurtTime;
            this.pendingHealth = health;
        } catch (ClientException clientException) {
            throw asFlowException(clientException);
        }
    }

    public int currentPendingId(long now) {
        try {
            int pending = this.pendingId;
            // When primaryFlag returns 0, the stored id is returned as is and never expires here.
            if (HudStyle.primaryFlag() == 0) {
                return pending;
            }

            // Expiry is strict: with pendingAt 1000, a call at exactly 1000 plus the window still
            // returns the id, and one millisecond later it is cleared to -1.
            if (pending != -1 && now - this.pendingAt > lookupLong(17144, 4950848237516027258L)) {
                this.pendingId = -1;
            }
            return this.pendingId;
        } catch (ClientException clientException) {
            throw asFlowException(clientException);
        }
    }

    public int currentLandedId(long now) {
        try {
            int landed = this.landedId;
            if (HudStyle.primaryFlag() == 0) {
                return landed;
            }

            if (landed != -1 && now > this.landedUntil) {
                this.landedId = -1;
            }
            return this.landedId;
        } catch (ClientException clientException) {
            throw asFlowException(clientException);
        }
    }

    public int recordLanding(int targetId, int hurtTime, float health, long now) {
        int result = 0;

        try {
            // Reading through currentPendingId first drops an expired pending hit before the
            // target is compared.
            int pending = currentPendingId(now);
            // On this path no state changes: a matching target yields the sign of its health (1, 0
            // or -1) and any other target yields 0.
            if (HudStyle.secondaryFlag() != 0) {
                if (targetId != pending) {
                    return result;
                }

                return health < 0.0F ? -1 : (health == 0.0F ? 0 : 1);
            }

            if (targetId == pending) {
                // The 0.01 margin ignores tiny health changes: with pendingHealth 20.0, a reading
                // of 19.995 is not a hit and only updates the baseline, while 19.98 counts as one.
                if (hurtTime > this.pendingHurt || health < this.pendingHealth - 0.01F) {
                    result |= HIT;
                    this.pendingId = -1;
                    // Because the target now sits in the landed slot, the check below also sees
                    // it, so a single call on a target that drops to 0 health returns HIT | KILL =
                    // 3.
                    this.landedId = targetId;
                    this.landedUntil = now + lookupLong(19698, 2998814921803922289L);
                } else {
                    this.pendingHurt = hurtTime;
                    this.pendingHealth = health;
                }
            }

            if (targetId != currentLandedId(now)) {
                return result;
            }

            // Clearing landedId after a kill keeps the same death from being reported again on the
            // next call.
            if (health <= 0.0F) {
                result |= KILL;
                this.landedId = -1;
            }
            return result;
        } catch (ClientException clientException) {
            throw asFlowException(clientException);
        }
    }

    public void reset() {
        // The timestamps are left as they are, since both expiry checks ignore a slot whose id is
        // -1.
        this.pendingId = -1;
        this.landedId = -1;
    }

    private static ClientException asFlowException(ClientException exception) {
        return exception;
    }

    // Reads the data in 8-byte big-endian blocks, masks each with the key and stores them from index on
    private static int unpack(long[] target, int index, String data, long key) throws UnsupportedEncodingException {
        int position = 0;
        do {
            byte[] bytes = data.substring(position, position + 8).getBytes("");
            position += 8;
            long block = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                    | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                    | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
            target[index++] = block ^ key;
        } while (position < data.length());
        return index;
    }

    // Resolves a stored value from its id and key, caching it per slot
    private static long lookupLong(int id, long key) {
        int index = (id ^ (int)key ^ 0x3780) & 0x7fff;
        if (valueCache[index] == null) {
            valueCache[index] = maskedValues[index] ^ key;
        }
        return valueCache[index];
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
