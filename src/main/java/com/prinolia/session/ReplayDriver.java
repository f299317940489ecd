package com.prinolia.session;

import com.prinolia.replay.archive.ReplayIo;
import java.io.IOException;
import java.nio.file.Files;

/** Readies replays at start: the folder recordings are saved to and listed from. */
public final class ReplayDriver {

    private ReplayDriver() {}

    public static void init() {
        try {
            Files.createDirectories(ReplayIo.replayDir());
        } catch (IOException e) {
            System.err.println("Replay folder not created: " + e.getMessage());
        }
    }
}
