package com.prinolia.anchor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.prinolia.cosmetics.nametag.Role;
import com.prinolia.cosmetics2.WornCosmetics;

/**
 * One player's looks (name, session id, worn cosmetics, nametag role) as recorded in a replay or
 * sent by the cosmetics server, and the handle that binds them to a player anchor.
 */
public final class Flags {

    /** A player's looks. */
    public record ParsedReplay(String name, String sid, WornCosmetics cosmetics, Role nametag) {}

    /** Looks bound to the anchor (id and row) they were resolved for. */
    public record AnchorHandle(ParsedReplay bound, int row, int anchor) {}

    private Flags() {}

    /** Anchored lookups are on. */
    public static boolean isEnabled() {
        return true;
    }

    /**
     * Parses a looks record: {@code {"name", "sid", "cosmetics": {"cape"}, "nametag": {"role",
     * "color"}}}; role "prinolia" or "plus" marks a client user. Null for blank or malformed input
     * or a record without a name.
     */
    public static ParsedReplay parse(String json) {
        if (json == null || json.isBlank()) return null;
        try {
            return parse(JsonParser.parseString(json).getAsJsonObject());
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            return null;
        }
    }

    static ParsedReplay parse(JsonObject o) {
        String name = text(o, "name");
        if (name == null) return null;
        WornCosmetics worn = null;
        if (o.get("cosmetics") instanceof JsonObject c) worn = new WornCosmetics(text(c, "cape"));
        Role role = null;
        if (o.get("nametag") instanceof JsonObject n) {
            String kind = text(n, "role");
            JsonElement color = n.get("color");
            boolean ok = kind != null && color != null && color.isJsonPrimitive();
            role = new Role(ok, "prinolia".equals(kind), "plus".equals(kind), ok ? color.getAsInt() : 0);
        }
        return new ParsedReplay(name, text(o, "sid"), worn, role);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }
}
