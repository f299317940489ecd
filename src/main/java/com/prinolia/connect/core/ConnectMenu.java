package com.prinolia.connect.core;

import com.google.gson.JsonObject;

/** How the server wants its Connect menu drawn: accent colour, and the mod's font and text style. */
public final class ConnectMenu {
    /** Accent as RGB, or {@code null} for the default. */
    public final Integer accent;
    private final boolean leafFont;
    private final boolean leafComponents;

    public ConnectMenu(Integer accent, boolean leafFont, boolean leafComponents) {
        this.accent = accent;
        this.leafFont = leafFont;
        this.leafComponents = leafComponents;
    }

    public static ConnectMenu parse(JsonObject json) {
        return new ConnectMenu(ConnectJson.color(json, "accent"), ConnectJson.bool(json, "leaf_font", false),
                ConnectJson.bool(json, "leaf_components", false));
    }

    public boolean leafFont() {
        return leafFont;
    }

    public boolean leafComponents() {
        return leafComponents;
    }
}
