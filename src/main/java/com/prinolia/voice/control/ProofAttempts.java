/*
 * Runs a join attempt through the supplied supplier and passes the outcome to the done consumer,
 * retrying only after results whose failure is NETWORK. attempt checks the current guard before
 * and after each join, and drops the result without calling done if the guard is false. nextDelay
 * uses the failures counter and the construction time to choose the delay from BACKOFF_MS. A
 * negative delay ends the retries, and the network failure then goes to done. Each retry runs the
 * same instance's attempt through the Scheduler, so the counter and start time carry over.
 */
package com.prinolia.voice.control;

import com.prinolia.error.ClientException;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

/**
 * Retries the Mojang join with fixed backoff for transient network failures. Only
 * {@link VoiceFailures.ProofFailure#NETWORK} is retried; any other result is handed on at once.
 * Retries stop once the next delay would overrun the time budget.
 */
public final class ProofAttempts {

    /** Fixed backoff between retries after a transient network failure. */
    private static final long[] BACKOFF_MS;
    /** Time budget in milliseconds. */
    public static final long BUDGET_MS;

    /**
     * Holds the decoded longs; constantCache keeps each value once constant has computed it.
     */
    private static final long[] constantPool;
    private static final Long[] constantCache;

    static {
        try {
            long key = 6165213139669453670L;
            long[] values = new long[7];
            int count = 0;
            // The constants are stored as 8-byte chunks in two segments, each XORed with the key
            for (String data : new String[] {"", ""}) {
                int offset = 0;
                do {
                    byte[] bytes = data.substring(offset, offset + 8).getBytes("");
                    offset += 8;
                    // Builds a big-endian long from the eight bytes, then XORs it with the key.
                    values[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                            | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                            | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
                } while (offset < data.length());
            }
            constantPool = values;
            constantCache = new Long[7];
            BUDGET_MS = constant(7313, 3012408311604425587L);
            BACKOFF_MS = new long[] {constant(29230, 1218064207002361293L), constant(8885, 8135410207130422608L),
                    constant(31326, 9688534885127615L)};
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged and undeclared, so class initialization
            // fails.
            throw sneakyThrow(thrown);
        }
    }

    private final Supplier<MojangProof.Result> join;
    private final LongSupplier clock;
    private final Scheduler scheduler;
    /**
     * Checked before and after every join; when it is false, the attempt ends silently.
     */
    private final BooleanSupplier current;
    private final Consumer<MojangProof.Result> done;
    private final long startedAt;
    /**
     * Index of the next BACKOFF_MS entry, advanced only by nextDelay.
     */
    private int failures;

    public ProofAttempts(Supplier<MojangProof.Result> join, LongSupplier clock, Scheduler scheduler, BooleanSupplier current,
            Consumer<MojangProof.Result> done) {
        this.join = join;
        this.clock = clock;
        this.scheduler = scheduler;
        this.current = current;
        this.done = done;
        // The budget is measured from construction, not from start.
        this.startedAt = clock.getAsLong();
    }

    public void start() {
        // The first attempt runs on the caller's thread; retries run wherever the scheduler runs
        // them.
        attempt();
    }

    private void attempt() {
        // Read once per attempt; it picks the value and also blocks rescheduling.
        boolean skip = ControlMessages.skipChecks();
        Object value;
        try {
            if (skip) {
                // This path hands the guard itself on as the result
                value = current;
            } else if (current.getAsBoolean()) {
                value = join.get();
            } else {
                return;
            }
        } catch (ClientException e) {
            throw passThrough(e);
        }
        MojangProof.Result result = (MojangProof.Result) value;
        try {
            // Join can take time, so the guard is checked again and a stale result is dropped.
            if (!current.getAsBoolean()) {
                return;
            }
        } catch (ClientException e) {
            throw passThrough(e);
        }
        if (result.failure() == VoiceFailures.ProofFailure.NETWORK) {
            // Called only for NETWORK results, so failures counts only network failures.
            long at = nextDelay(clock.getAsLong());
            try {
                if (skip) {
                    return;
                }
                if (at >= 0L) {
                    // Reschedules the same instance, keeping failures and startedAt.
                    scheduler.after(at, this::attempt);
                    return;
                }
            } catch (ClientException e) {
                throw passThrough(e);
            }
        }
        // Reached for results that are not NETWORK failures, and for network failures that get no
        // retry.
        done.accept(result);
    }

    /**
     * Delay before the next retry given {@code now}; the caller schedules no retry for a negative result.
     */
    long nextDelay(long now) {
        boolean bounded = ControlMessages.checkBudget();
        try {
            // After every backoff entry has been used, a fixed value is returned and failures is
            // not advanced.
            if (failures >= BACKOFF_MS.length) {
                return constant(15259, 6627561212353320060L);
            }
        } catch (ClientException e) {
            throw passThrough(e);
        }
        // Post-increment: the first call uses entry 0 and leaves failures at 1.
        long at = BACKOFF_MS[failures++];
        try {
            // Time from construction to when the retry would run; for example, startedAt 1000, now
            // 1500 and at 200 give 700.
            long elapsed = now + at - startedAt;
            if (!bounded) {
                // Without the budget check, the elapsed total is returned in place of the backoff.
                return elapsed;
            }
            if (elapsed <= constant(3273, 1794335561622823725L)) {
                return at;
            }
        } catch (ClientException e) {
            throw passThrough(e);
        }
        return constant(8692, 3774132055471459858L);
    }

    /**
     * One-shot delayed task scheduler.
     */
    public interface Scheduler {

        /**
         * Runs task once after delayMs.
         */
        void after(long delayMs, Runnable task);
    }

    /**
     * Returns the exception unchanged so callers can write throw passThrough(e).
     */
    private static ClientException passThrough(ClientException e) {
        return e;
    }

    private static long constant(int i, long j) {
        // XORs i with the low 32 bits of j and a mask, keeping 15 bits, to pick the pool slot; the
        // stored value XORed with j is the result.
        int packedIndices = (i ^ (int) j ^ 0x2fe7) & 0x7fff;
        if (constantCache[packedIndices] == null) {
            constantCache[packedIndices] = constantPool[packedIndices] ^ j;
        }
        return constantCache[packedIndices];
    }

    /**
     * Erasure makes the cast unchecked, so checked throwables escape undeclared.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
