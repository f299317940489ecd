package com.prinolia.voice.control;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The voice server's control channel: one JSON object per line, its kind in {@code type}. Also the
 * channel's two rules for the account proof.
 */
public final class ControlMessages {

    /** The server's first line: the {@code serverId} a Microsoft account joins before its hello. */
    public static final String PROVE = "prove";
    /** The client's hello; {@code proof} is the server id its account joined, absent for an offline account. */
    public static final String HELLO = "hello";
    public static final String WELCOME = "welcome";
    public static final String STATE = "state";
    public static final String SPEAKERS = "speakers";
    public static final String BYE = "bye";

    private ControlMessages() {}

    /** Whether the account proof is skipped; never in the client. */
    public static boolean skipChecks() {
        return false;
    }

    /** Whether proof retries stop at the time budget; always in the client. */
    public static boolean checkBudget() {
        return true;
    }

    public static JsonObject message(String type) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        return message;
    }

    /** Parses one line; a line that is not a JSON object with a type gives null. */
    public static JsonObject parse(String line) {
        try {
            JsonObject message = JsonParser.parseString(line).getAsJsonObject();
            return message.has("type") ? message : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String type(JsonObject message) {
        return message.get("type").getAsString();
    }
}
