package com.prinolia.combat;

import java.util.Map;

/**
 * How a HUD module's box is drawn (border thickness, text alignment, text shadow), saved in the module's
 * settings section, plus the typed readers the modules load their sections with.
 */
public class HudStyle {
    public int borderThickness;
    public int textAlign;
    public boolean textShadow;

    public HudStyle() {
        reset();
    }

    // Switches the modules consult before taking their usual path.
    public static int flag() { return 1; }

    public static int mode() { return 1; }

    public static int styleMode() { return 1; }

    public static int primaryFlag() { return 1; }

    public static int formatMode() { return 0; }

    public static int secondaryFlag() { return 0; }

    public void reset() {
        borderThickness = 1;
        textAlign = 0;
        textShadow = true;
    }

    public void resetDefaults() { reset(); }

    public void setBorderThickness(int thickness) {
        borderThickness = Math.max(0, Math.min(4, thickness));
    }

    /** 0 left, 1 centre, 2 right. */
    public void setTextAlign(int align) {
        textAlign = Math.max(0, Math.min(2, align));
    }

    public void load(Map<?, ?> section) {
        setBorderThickness(readInt(section, "borderThickness", borderThickness));
        setTextAlign(readInt(section, "textAlign", textAlign));
        textShadow = readBoolean(section, "textShadow", textShadow);
    }

    public void save(Map<String, Object> section) {
        section.put("borderThickness", borderThickness);
        section.put("textAlign", textAlign);
        section.put("textShadow", textShadow);
    }

    public void readFrom(Map<?, ?> section) { load(section); }

    public void loadFrom(Map<?, ?> section) { load(section); }

    public void writeTo(Map<String, Object> section) { save(section); }

    public void saveTo(Map<String, Object> section) { save(section); }

    public static boolean readBoolean(Map<?, ?> section, String key, boolean fallback) {
        return section.get(key) instanceof Boolean b ? b : fallback;
    }

    public static int readInt(Map<?, ?> section, String key, int fallback) {
        return section.get(key) instanceof Number n ? n.intValue() : fallback;
    }

    public static float readFloat(Map<?, ?> section, String key, float fallback) {
        return section.get(key) instanceof Number n ? n.floatValue() : fallback;
    }

    public static boolean read(Map<?, ?> section, String key, boolean fallback) { return readBoolean(section, key, fallback); }

    public static int read(Map<?, ?> section, String key, int fallback) { return readInt(section, key, fallback); }

    public static float read(Map<?, ?> section, String key, float fallback) { return readFloat(section, key, fallback); }
}
