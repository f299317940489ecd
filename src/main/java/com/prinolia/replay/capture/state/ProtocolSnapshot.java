package com.prinolia.replay.capture.state;

import java.util.List;

/**
 * The packets that rebuild a connection's state at one point of a recording: those of the
 * configuration phase, of the play phase, and the chat seen so far.
 */
public final class ProtocolSnapshot {

    public final List<byte[]> configuration;
    public final List<byte[]> play;
    public final List<byte[]> chat;

    public ProtocolSnapshot(List<byte[]> configuration, List<byte[]> play, List<byte[]> chat) {
        this.configuration = configuration;
        this.play = play;
        this.chat = chat;
    }
}
