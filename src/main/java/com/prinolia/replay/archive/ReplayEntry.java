package com.prinolia.replay.archive;

import java.nio.file.Path;

/**
 * A saved replay as the list shows it: its file, last change and size.
 */
public final class ReplayEntry {

    public final Path file;
    public final long modified;
    public final long size;

    public ReplayEntry(Path file, long modified, long size) {
        this.file = file;
        this.modified = modified;
        this.size = size;
    }
}
