package com.prinolia.combat;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.prinolia.util.AppDirs;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;

/**
 * Waypoints, kept per world (server address, or the local world's name) in their own JSON file in
 * the config folder; each death of the player adds a death point where it happened.
 */
public class JsonTypes extends SectionMod {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** A saved waypoint: its name and block. */
    public record Waypoint(String name, int x, int y, int z) {}

    public JsonTypes() {
        super("Waypoints", true);
        load();
    }

    /** Adds a death point at the given block to the current world's waypoints; an unreadable file is left as it is. */
    @SuppressWarnings("unchecked")
    public synchronized void recordDeath(int x, int y, int z) {
        HashMap<String, Object> all = readAll();
        if (all == null) return;
        Object list = all.get(getWorldName());
        List<Object> points = list instanceof List<?> l ? (List<Object>) l : new ArrayList<>();
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("name", "Death");
        point.put("x", x);
        point.put("y", y);
        point.put("z", z);
        point.put("death", true);
        points.add(point);
        all.put(getWorldName(), points);
        try {
            Files.writeString(file().toPath(), GSON.toJson(all), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[PrinoLia] waypoints not saved: " + e);
        }
    }

    /** The current world's waypoints, in the order they were added. */
    public synchronized List<Waypoint> points() {
        List<Waypoint> out = new ArrayList<>();
        HashMap<String, Object> all = readAll();
        if (all == null || !(all.get(getWorldName()) instanceof List<?> points)) return out;
        for (Object o : points) {
            if (o instanceof Map<?, ?> p && p.get("x") instanceof Number x && p.get("y") instanceof Number y
                    && p.get("z") instanceof Number z) {
                out.add(new Waypoint(String.valueOf(p.get("name")), x.intValue(), y.intValue(), z.intValue()));
            }
        }
        return out;
    }

    /** The world the waypoints belong to: the server address, or the local world. */
    public static String getWorldName() {
        Minecraft mc = Minecraft.getInstance();
        ServerData server = mc == null ? null : mc.getCurrentServer();
        return server != null && server.ip != null ? server.ip : localAddress();
    }

    /** The key of a world played without a server address: the local world's name. */
    public static String localAddress() {
        Minecraft mc = Minecraft.getInstance();
        IntegratedServer local = mc == null ? null : mc.getSingleplayerServer();
        return local != null ? "local:" + local.getLevelName() : "local";
    }

    private static File file() {
        return new File(AppDirs.getConfigDir(), "waypoints.json");
    }

    /** The saved waypoints of every world; null when the file can't be read. */
    private HashMap<String, Object> readAll() {
        File file = file();
        if (file.isFile()) {
            try {
                HashMap<String, Object> read = GSON.fromJson(Files.readString(file.toPath(), StandardCharsets.UTF_8),
                        new MapTypeToken(this).getType());
                if (read != null) return read;
            } catch (IOException | RuntimeException e) {
                System.err.println("[PrinoLia] waypoints unreadable, left unchanged: " + e);
                return null;
            }
        }
        return new HashMap<>();
    }
}
