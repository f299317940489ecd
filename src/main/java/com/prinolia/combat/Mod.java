package com.prinolia.combat;

/** A feature of the mod that can be switched on and off, saved and reset; found through the ModManager. */
public interface Mod {
    String getName();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    /** An explicit choice by the player; modules that default themselves off override it. */
    default void setEnabledOverride(boolean enabled) {
        setEnabled(enabled);
    }

    /** Runs after the module was switched off by the mod itself. */
    default void onDisable() {
    }

    /** Writes the module's settings. */
    default void saveSettings() {
    }

    /** Puts the settings back to their defaults, keeps the enabled state, and saves. */
    default void reset() {
    }
}
