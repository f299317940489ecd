package com.prinolia.config;

/**
 * The mod's switches for optional code paths. Each has a name (a path such as "perf/dsa-clears")
 * and a system property that sets it: "true" or "1" turns it on, "false" or "0" off; unset, a
 * feature is on and a debug switch that disables a group is off.
 */
public final class FeatureToggle {
    private static final FeatureToggle INSTANCE = new FeatureToggle();
    private static final java.util.Set<String> ACTIVE = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private FeatureToggle() {}

    public static FeatureToggle getInstance() {
        return INSTANCE;
    }

    public static boolean isEnabled(String path, String property) {
        return read(property, true);
    }

    /** A switch whose unset value is {@code fallback}. */
    public static boolean flag(String path, boolean fallback, String property) {
        return read(property, fallback);
    }

    /** Notes, once, in the log that the code behind {@code path} has run. */
    public static void markActive(String path) {
        if (ACTIVE.add(path)) System.out.println("[PrinoLia] active: " + path);
    }

    /** A debug switch: whether the group named by {@code path} is turned off. */
    public boolean isDisabled(String path, String property) {
        return read(property, false);
    }

    /** A feature switch that can be changed while the game runs; {@code onChange} runs on each change. */
    public static Toggle register(String path, String property, Runnable onChange) {
        return new Toggle(isEnabled(path, property), onChange);
    }

    private static boolean read(String property, boolean unset) {
        String v = System.getProperty(property);
        if (v == null) return unset;
        v = v.trim();
        if (v.equalsIgnoreCase("true") || v.equals("1")) return true;
        if (v.equalsIgnoreCase("false") || v.equals("0")) return false;
        return unset;
    }

    public static final class Toggle {
        private final Runnable onChange;
        private volatile boolean enabled;

        private Toggle(boolean enabled, Runnable onChange) {
            this.enabled = enabled;
            this.onChange = onChange;
        }

        public boolean get() {
            return enabled;
        }

        public void set(boolean value) {
            if (value == enabled) return;
            enabled = value;
            if (onChange != null) onChange.run();
        }
    }
}
