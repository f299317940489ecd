package com.prinolia.atlas;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Feature ids the connected server has locked. The server sets them over two string channels
 * ({@link #apply(String)} and {@link #clear(String)}, ids separated by commas or spaces) and
 * through Connect lock effects; a real disconnect clears them all.
 */
public final class LockKeys {
    private static final Set<String> LOCKED = new LinkedHashSet<>();

    private LockKeys() {
    }

    /** The canonical id for a requested one (trimmed, lower case), or {@code null} when blank. */
    public static String resolve(String requested) {
        if (requested == null) return null;
        String id = requested.trim().toLowerCase(Locale.ROOT);
        return id.isEmpty() ? null : id;
    }

    /** The id a server locks a module under: its name, as {@link #resolve} gives it. */
    public static String keyOf(com.prinolia.combat.Mod mod) {
        return resolve(mod.getName());
    }

    /** Switches a module on or off unless the server has locked it; whether the switch was applied. */
    public static synchronized boolean setEnabledUnlessLocked(com.prinolia.combat.Mod mod, boolean enabled) {
        if (isLocked(keyOf(mod))) return false;
        mod.setEnabled(enabled);
        return true;
    }

    public static synchronized boolean isLocked(String id) {
        String key = resolve(id);
        return key != null && LOCKED.contains(key);
    }

    public static synchronized void lock(String id) {
        String key = resolve(id);
        if (key != null) LOCKED.add(key);
    }

    public static synchronized void unlock(String id) {
        String key = resolve(id);
        if (key != null) LOCKED.remove(key);
    }

    /** Releases every lock. */
    public static synchronized void clear() {
        LOCKED.clear();
    }

    /** Server payload: unlocks the ids it names, or every lock when it names none. */
    public static synchronized void clear(String payload) {
        String[] ids = split(payload);
        if (ids.length == 0) {
            clear();
            return;
        }
        for (String id : ids) unlock(id);
    }

    /** Server payload: locks each id it names. */
    public static synchronized void apply(String payload) {
        for (String id : split(payload)) lock(id);
    }

    private static String[] split(String payload) {
        if (payload == null || payload.isBlank()) return new String[0];
        return payload.trim().split("[,\\s]+");
    }
}
