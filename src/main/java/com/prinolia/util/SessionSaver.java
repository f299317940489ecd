package com.prinolia.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Leaves the Leaf session token for the launcher to pick up; "" clears it. */
public final class SessionSaver {
    private SessionSaver() {}

    public static void save(String token) {
        File file = new File(AppDirs.getDataDir(), "launcher-session");
        try {
            if (token == null || token.isEmpty()) {
                Files.deleteIfExists(file.toPath());
            } else {
                Files.writeString(file.toPath(), token, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
