package com.prinolia.replay.archive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The replays' thumbnails, one image file per replay, keyed by the replay's file name.
 */
public final class ThumbnailStore {

    private final Path dir;

    public ThumbnailStore(Path dir) {
        this.dir = dir;
    }

    public void put(String name, byte[] image) throws IOException {
        Files.createDirectories(dir);
        Path tmp = dir.resolve(name + ".jpg.tmp");
        Files.write(tmp, image);
        ReplayIo.replaceFile(tmp, fileOf(name));
    }

    /** The stored image, or null when there is none. */
    public byte[] get(String name) throws IOException {
        Path file = fileOf(name);
        return Files.exists(file) ? Files.readAllBytes(file) : null;
    }

    public void remove(String name) throws IOException {
        Files.deleteIfExists(fileOf(name));
    }

    /** Whether the replay at {@code replay} has a thumbnail. */
    public boolean has(Path replay) {
        return Files.exists(fileOf(replay.getFileName().toString()));
    }

    private Path fileOf(String name) {
        return dir.resolve(name + ".jpg");
    }
}
