package com.prinolia.util;

import net.minecraft.Util;

/** Hands links to the system browser. */
public final class Clipboard {
    private Clipboard() {
    }

    /** Opens {@code url} in the browser; a missing or blank link does nothing. */
    public static void openUrl(String url) {
        if (url == null || url.isBlank()) return;
        Util.getPlatform().openUri(url.trim());
    }
}
