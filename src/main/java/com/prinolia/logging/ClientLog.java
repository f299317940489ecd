package com.prinolia.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod's log: one named logger for notes and caught faults. */
public final class ClientLog {
    private static final Logger LOG = LoggerFactory.getLogger("PrinoLia");

    private ClientLog() {}

    public static void info(String message) {
        LOG.info(message);
    }

    /** A caught fault: where it happened, what was being done, and the throwable. */
    public static void error(String where, String what, Throwable t) {
        LOG.error("{}: {}", where, what, t);
    }
}
