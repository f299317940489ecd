package com.prinolia.replay.recording;

/**
 * Names used while copying a recording.
 */
public final class ReplayClock {

    private ReplayClock() {}

    /** Names a recorded packet, for the per-packet counts. */
    public interface PacketNamer {
        String name(String state, byte[] data);
    }
}
