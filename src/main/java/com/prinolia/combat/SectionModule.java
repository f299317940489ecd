package com.prinolia.combat;

import java.util.LinkedHashMap;
import java.util.Map;

import com.prinolia.ConfigStore;

/**
 * A module whose settings are one section of the shared settings map, under its name: read with
 * fallbacks and held to their ranges on load, written back whole on save.
 */
abstract class SectionModule implements Mod {
    private final String name;
    protected boolean enabled;

    protected SectionModule(String name) {
        this.name = name;
    }

    /** Puts every setting but the enabled state back to its default. */
    protected abstract void resetDefaults();

    /** Reads the settings from the module's section, each held to its range. */
    protected abstract void load(Map<?, ?> section);

    protected abstract void save(Map<String, Object> section);

    @Override
    public String getName() { return name; }

    @Override
    public boolean isEnabled() { return enabled; }

    @Override
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    @Override
    public void reset() {
        boolean wasEnabled = enabled;
        resetDefaults();
        enabled = wasEnabled;
        saveSettings();
    }

    public void loadSettings() {
        if (ConfigStore.getAll().get(name) instanceof Map<?, ?> section) {
            enabled = HudStyle.readBoolean(section, "enabled", enabled);
            load(section);
        }
    }

    @Override
    public void saveSettings() {
        Map<String, Object> all = ConfigStore.getAll();
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("enabled", enabled);
        save(section);
        all.put(name, section);
        ConfigStore.saveAll(all);
    }

    protected static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    protected static float clamp(float value, float min, float max) {
        return Float.isNaN(value) ? min : Math.max(min, Math.min(max, value));
    }
}
