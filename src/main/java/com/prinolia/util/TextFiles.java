package com.prinolia.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Writes the mod's small text files (settings as JSON) in UTF-8. */
public final class TextFiles {
    private TextFiles() {
    }

    /** Writes {@code text} to {@code file}, replacing it, and creates its folder first if needed. */
    public static void write(File file, String text) throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) Files.createDirectories(dir.toPath());
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
