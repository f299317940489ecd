package com.prinolia.util;

import java.net.URI;

import net.minecraft.network.chat.ClickEvent;

/** Which chat click events can be acted on. */
public final class ClickEvents {
    private ClickEvents() {
    }

    /**
     * A web link (http or https), a command to run or suggest, or text to copy, each with
     * something in it; nothing else.
     */
    public static boolean isActionable(ClickEvent event) {
        if (event instanceof ClickEvent.OpenUrl url) {
            URI uri = url.uri();
            String scheme = uri == null ? null : uri.getScheme();
            return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        }
        if (event instanceof ClickEvent.RunCommand run) return run.command() != null && !run.command().isBlank();
        if (event instanceof ClickEvent.SuggestCommand suggest) {
            return suggest.command() != null && !suggest.command().isBlank();
        }
        if (event instanceof ClickEvent.CopyToClipboard copy) return copy.value() != null && !copy.value().isEmpty();
        return false;
    }
}
