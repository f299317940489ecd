package com.prinolia.combat;

import java.util.LinkedHashMap;
import java.util.Map;

import com.prinolia.ConfigStore;
import com.prinolia.atlas.LockKeys;

/**
 * A module that keeps its enabled state and settings in one section of the shared settings
 * ({@link ConfigStore}), under its name. Subclasses set their defaults in {@link #defaults()},
 * read and write their own keys, and call {@link #load()} at the end of their constructor.
 */
public abstract class SectionMod implements Mod {
    private final String name;
    private final boolean enabledByDefault;
    protected boolean enabled;

    protected SectionMod(String name, boolean enabledByDefault) {
        this.name = name;
        this.enabledByDefault = enabledByDefault;
    }

    /** Puts every setting (not the enabled state) back to its default. */
    protected void defaults() {
    }

    protected void read(Map<?, ?> section) {
    }

    protected void write(Map<String, Object> section) {
    }

    protected final void load() {
        enabled = enabledByDefault;
        defaults();
        if (ConfigStore.getAll().get(name) instanceof Map<?, ?> section) {
            enabled = HudStyle.readBoolean(section, "enabled", enabled);
            read(section);
        }
    }

    /** Switched on and not locked by the connected server. */
    protected final boolean unlocked() {
        return enabled && !LockKeys.isLocked(LockKeys.keyOf(this));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void saveSettings() {
        Map<String, Object> all = ConfigStore.getAll();
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("enabled", enabled);
        write(section);
        all.put(name, section);
        ConfigStore.saveAll(all);
    }

    @Override
    public void reset() {
        defaults();
        saveSettings();
    }

    protected static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    protected static float clamp(float value, float min, float max) {
        return Float.isNaN(value) ? min : Math.max(min, Math.min(max, value));
    }

    protected static String readString(Map<?, ?> section, String key, String fallback) {
        return section.get(key) instanceof String s ? s : fallback;
    }
}
