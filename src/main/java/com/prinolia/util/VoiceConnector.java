package com.prinolia.util;

import com.prinolia.platform.ClientEvents;
import com.prinolia.voice.VoiceClient;

/** Joins voice whenever a world is joined; leaving is PrinoLia's disconnect hook. */
public final class VoiceConnector {

    private static boolean started;

    private VoiceConnector() {}

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        ClientEvents.onJoin(mc -> VoiceClient.get().connect(mc));
    }
}
