package com.prinolia.replay.recording.timeline;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/** The recording player's nick at a point of the replay: {@code {"name", "skin"}}. */
public final class NickInfo {

    public final String name;
    public final String skin;

    public NickInfo(String name, String skin) {
        this.name = name;
        this.skin = skin;
    }

    /** Null for blank or malformed JSON, or one without a name. */
    public static NickInfo parse(String json) {
        if (json == null || json.isBlank()) return null;
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            String name = text(o, "name");
            return name == null ? null : new NickInfo(name, text(o, "skin"));
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }
}
