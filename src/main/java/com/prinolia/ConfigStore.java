package com.prinolia;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import com.prinolia.util.AppDirs;

/**
 * The mod's shared settings map, saved as one JSON file in the config folder: one section per
 * module under its key, and the mod-wide switches (update check, toasts, sounds, menu size,
 * screenshot branding, title-screen layout).
 */
public final class ConfigStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String LAYOUT = "titleLayout";
    private static final String POSITIONS = "hudPositions";
    private static Map<String, Object> config;

    private ConfigStore() {}

    private static File file() {
        return new File(AppDirs.getConfigDir(), "prinolia.json");
    }

    /** A copy of the whole map; change it and hand it to {@link #saveAll}. */
    public static synchronized Map<String, Object> getAll() {
        return deepCopy(loaded());
    }

    /** One top-level value as loaded (a section is a map: read it, don't change it): no copy of the whole map on each read. */
    public static synchronized Object value(String key) {
        return loaded().get(key);
    }

    /** The map as read from the file on first use; saveAll replaces it, nothing changes it in place. */
    private static Map<String, Object> loaded() {
        if (config == null) {
            config = new LinkedHashMap<>();
            File file = file();
            if (file.isFile()) {
                try {
                    Map<String, Object> read = GSON.fromJson(Files.readString(file.toPath(), StandardCharsets.UTF_8),
                        new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
                    if (read != null) config = read;
                } catch (IOException | RuntimeException e) {
                    System.err.println("[PrinoLia] settings unreadable, using defaults: " + e);
                }
            }
        }
        return config;
    }

    public static synchronized void saveAll(Map<String, Object> all) {
        config = deepCopy(all);
        try {
            Files.writeString(file().toPath(), GSON.toJson(config), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[PrinoLia] settings not saved: " + e);
        }
    }

    public static Map<String, Object> getConfig() { return getAll(); }

    public static Map<String, Object> load() { return getAll(); }

    public static void saveConfig(Map<String, Object> all) { saveAll(all); }

    public static void save(Map<String, Object> all) { saveAll(all); }

    /** The map as it stands, to put back later with {@link #restore}. */
    public static Map<String, Object> snapshot() {
        return getAll();
    }

    public static void restore(Map<String, Object> snapshot) {
        saveAll(snapshot);
    }

    public static boolean isAutoUpdateCheckEnabled() { return flag("autoUpdateCheck"); }

    public static boolean friendToastsEnabled() { return flag("friendToasts"); }

    public static boolean messageToastsEnabled() { return flag("messageToasts"); }

    public static boolean isBrandingEnabled() { return flag("screenshotBranding"); }

    /** The UI sounds and low-latency switch of the settings page. */
    public static boolean isEnabled() { return flag("enabled"); }

    /** The menu size in percent (100 = as laid out). */
    public static int getMenuSize() {
        Object v = value("menuSize");
        return v instanceof Number n ? n.intValue() : 100;
    }

    private static boolean flag(String key) {
        Object v = value(key);
        return !(v instanceof Boolean b) || b;
    }

    /**
     * Keeps a box of the given size on the screen: at the place the HUD editor saved for {@code id}
     * (else at x, y), moved as little as needed.
     */
    public static int[] clampPosition(String id, int x, int y, int w, int h, int screenW, int screenH) {
        int[] saved = getPosition(id);
        if (saved != null) {
            x = saved[0];
            y = saved[1];
        }
        return new int[] {Math.max(0, Math.min(x, screenW - w)), Math.max(0, Math.min(y, screenH - h))};
    }

    /** The place the HUD editor saved for an element as [x, y], or null when it was never moved. */
    public static int[] getPosition(String id) {
        if (id != null && value(POSITIONS) instanceof Map<?, ?> positions
                && positions.get(id) instanceof List<?> v && v.size() == 2) {
            return new int[] {((Number) v.get(0)).intValue(), ((Number) v.get(1)).intValue()};
        }
        return null;
    }

    /** Saves the places of HUD elements (key to [x, y]); a null place forgets the element's. */
    @SuppressWarnings("unchecked")
    public static void savePositions(Map<String, int[]> places) {
        Map<String, Object> all = getAll();
        Map<String, Object> positions = (Map<String, Object>) all.computeIfAbsent(POSITIONS, k -> new LinkedHashMap<String, Object>());
        for (Map.Entry<String, int[]> e : places.entrySet()) {
            if (e.getValue() == null) positions.remove(e.getKey());
            else positions.put(e.getKey(), List.of(e.getValue()[0], e.getValue()[1]));
        }
        saveAll(all);
    }

    public static int[] fitBounds(String id, int x, int y, int w, int h, int screenW, int screenH) {
        return clampPosition(id, x, y, w, h, screenW, screenH);
    }

    /** A title-screen widget's saved place as [x, y, scale], or null. */
    public static float[] getLayout(String key) {
        if (value(LAYOUT) instanceof Map<?, ?> layout && layout.get(key) instanceof List<?> v && v.size() == 3) {
            return new float[] {((Number) v.get(0)).floatValue(), ((Number) v.get(1)).floatValue(), ((Number) v.get(2)).floatValue()};
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static void saveLayout(String key, float x, float y, float scale) {
        Map<String, Object> all = getAll();
        Object layout = all.computeIfAbsent(LAYOUT, k -> new LinkedHashMap<String, Object>());
        ((Map<String, Object>) layout).put(key, List.of(x, y, scale));
        saveAll(all);
    }

    public static void resetLayout() {
        Map<String, Object> all = getAll();
        all.remove(LAYOUT);
        saveAll(all);
    }

    private static Map<String, Object> deepCopy(Map<String, Object> map) {
        return GSON.fromJson(GSON.toJson(map), new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
    }
}
