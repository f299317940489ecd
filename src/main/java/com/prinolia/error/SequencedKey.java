/*
 * Holds a MAC key and the next expected sequence number, accepting packets only in order and
 * advancing the counter each time one verifies.
 */
package com.prinolia.error;

public final class SequencedKey {
    private final byte[] key;
    private long next;

    public SequencedKey(final byte[] key, final long next) {
        // Cloned so later changes to the caller's array do not alter the key.
        this.key = key.clone();
        this.next = next;
    }

    public synchronized long getNext() {
        return next;
    }

    // Checks the packet's MAC for the expected sequence number, then advances it.
    public synchronized void verify(final Framing.Packet2 packet) throws FrameException {
        boolean valid = Crypto.verifyMac(Crypto.computeMac(key, Crypto.buildData(next, packet.getPayload())), packet.getTrailer());
        if (!valid) {
            throw new FrameException(FrameException.ErrorReason.MAC);
        }
        // Reached only after a valid MAC, so a rejected packet does not use up a number;
        // synchronization keeps check and increment atomic.
        next = next + 1L;
    }
}
