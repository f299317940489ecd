package com.prinolia.connect.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** One decoded message from the server: its type and its JSON body. */
public final class ConnectInbound {
    public final String type;
    public final JsonObject body;

    public ConnectInbound(String type, JsonObject body) {
        this.type = type;
        this.body = body;
    }

    /**
     * Decodes {@code {"type":"..", ...}}.
     *
     * @throws IllegalArgumentException when the text is not a JSON object with a type
     */
    public static ConnectInbound decode(String payload) {
        JsonElement json;
        try {
            json = JsonParser.parseString(payload);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("not JSON", e);
        }
        if (!json.isJsonObject()) throw new IllegalArgumentException("not a JSON object");
        String type = ConnectJson.string(json.getAsJsonObject(), "type", null);
        if (type == null) throw new IllegalArgumentException("no type");
        return new ConnectInbound(type, json.getAsJsonObject());
    }
}
