package com.prinolia.connect.core;

import com.google.gson.JsonObject;

/** A panel a server sent: an id, where it shows, and its element tree. */
public final class ConnectPanel {
    public final String id;
    public final ConnectPlace place;
    public final ConnectElement root;

    public ConnectPanel(String id, ConnectPlace place, ConnectElement root) {
        this.id = id;
        this.place = place;
        this.root = root;
    }

    /** {@code {"id":..,"place":{..},"root":{..}}}; {@code null} without an id or a valid root. */
    public static ConnectPanel parse(JsonObject json) {
        String id = ConnectJson.string(json, "id", null);
        JsonObject root = ConnectJson.object(json, "root");
        ConnectElement element = root == null ? null : ConnectElement.parse(root);
        if (id == null || id.isEmpty() || element == null) return null;
        return new ConnectPanel(id, ConnectPlace.parse(ConnectJson.object(json, "place")), element);
    }

    /** The element with {@code id}, or {@code null}. */
    public ConnectElement find(String id) {
        return id == null ? null : root.find(id);
    }
}
