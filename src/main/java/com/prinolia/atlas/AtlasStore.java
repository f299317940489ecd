package com.prinolia.atlas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinolia.util.AppDirs;
import com.prinolia.util.TextFiles;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The featured servers shown at the top of the server list, kept in {@code atlas.json} in the
 * config dir: {@code [{"name":..,"ip":..,"partner":bool,"badge":..,"banner":url}]}. Nothing in the code names the
 * file or its form; this is the plainest store its callers need.
 */
public final class AtlasStore {
    /** One featured server. */
    public static final class Featured {
        public final String name;
        public final String ip;
        public final boolean partner;
        public final String badge;
        /** Address of the banner image its card is drawn on, or {@code null}. */
        public final String banner;

        public Featured(String name, String ip, boolean partner, String badge) {
            this(name, ip, partner, badge, null);
        }

        public Featured(String name, String ip, boolean partner, String badge, String banner) {
            this.name = name;
            this.ip = ip;
            this.partner = partner;
            this.badge = badge;
            this.banner = banner;
        }
    }

    private static List<Featured> featured = List.of();

    private AtlasStore() {
    }

    static File file() {
        return new File(AppDirs.getConfigDir(), "atlas.json");
    }

    /** Reads the saved list; an absent or unreadable file gives none. */
    public static synchronized void init() {
        File file = file();
        List<Featured> read = new ArrayList<>();
        if (file.isFile()) {
            try {
                read = parse(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                        StandardCharsets.UTF_8)));
            } catch (Exception e) {
                System.out.println("[Atlas] featured list unreadable: " + e.getMessage());
            }
        }
        featured = List.copyOf(read);
    }

    /** Entries without an address are dropped. */
    static List<Featured> parse(JsonElement json) {
        List<Featured> out = new ArrayList<>();
        if (json == null || !json.isJsonArray()) return out;
        for (JsonElement item : json.getAsJsonArray()) {
            if (!item.isJsonObject()) continue;
            JsonObject o = item.getAsJsonObject();
            String ip = text(o, "ip");
            if (ip == null || ip.isBlank()) continue;
            ip = ip.trim();
            String name = text(o, "name");
            out.add(new Featured(name == null ? ip : name, ip,
                    o.has("partner") && o.get("partner").getAsBoolean(), text(o, "badge"), text(o, "banner")));
        }
        return out;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    public static synchronized List<Featured> featured() {
        return featured;
    }

    /** Takes a new list and saves it. */
    public static synchronized void replace(List<Featured> list) {
        featured = List.copyOf(list);
        JsonArray array = new JsonArray();
        for (Featured f : featured) {
            JsonObject o = new JsonObject();
            o.addProperty("name", f.name);
            o.addProperty("ip", f.ip);
            o.addProperty("partner", f.partner);
            if (f.badge != null) o.addProperty("badge", f.badge);
            if (f.banner != null) o.addProperty("banner", f.banner);
            array.add(o);
        }
        try {
            TextFiles.write(file(), array.toString());
        } catch (Exception e) {
            System.out.println("[Atlas] featured list not saved: " + e.getMessage());
        }
    }

    /** The featured entry with this address (case and surrounding space ignored), or {@code null}. */
    public static synchronized Featured find(String ip) {
        if (ip == null) return null;
        for (Featured f : featured) {
            if (f.ip.equalsIgnoreCase(ip.trim())) return f;
        }
        return null;
    }
}
