package com.prinolia.connect.core;

import com.google.gson.JsonObject;

/** Where a panel shows: in the Connect menu, on the HUD at an anchor, in the world or over a screen. */
public final class ConnectPlace {

    public enum In { MENU, HUD, WORLD, CHAT, CONTAINER, INVENTORY }

    public enum Anchor { TOP_LEFT, TOP, TOP_RIGHT, LEFT, RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

    public static final ConnectPlace MENU = new ConnectPlace(In.MENU, Anchor.TOP_RIGHT);

    public final In in;
    public final Anchor anchor;

    public ConnectPlace(In in, Anchor anchor) {
        this.in = in;
        this.anchor = anchor;
    }

    /** {@code {"in":"hud","anchor":"top_left"}}; the menu when absent. */
    public static ConnectPlace parse(JsonObject json) {
        if (json == null) return MENU;
        return new ConnectPlace(ConnectJson.enumValue(json, "in", In.MENU),
                ConnectJson.enumValue(json, "anchor", Anchor.TOP_RIGHT));
    }
}
