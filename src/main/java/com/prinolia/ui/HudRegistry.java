package com.prinolia.ui;

import com.prinolia.atlas.LockKeys;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Every HUD element the editor can place, by key, in the order they were registered. An entry is
 * enabled while its module is on, locked while the server locks its key, and measured by the
 * bounds it was last drawn at.
 */
public final class HudRegistry {

    /** Draws an element with its top-left at the origin; answers its size {w, h}, or null when it drew nothing. */
    public interface Painter {
        int[] paint(GuiGraphicsExtractor g, float partialTick);
    }

    /** Where an element of the given size sits when it was never moved: {x, y}. */
    public interface Home {
        int[] at(int screenW, int screenH, int w, int h);
    }

    public static final class HudEntry {
        private final String key;
        private final BooleanSupplier enabled;
        private final Function<String, int[]> measure;
        final Home home;
        final Painter painter;

        HudEntry(String key, BooleanSupplier enabled, Function<String, int[]> measure, Home home, Painter painter) {
            this.key = key;
            this.enabled = enabled;
            this.measure = measure;
            this.home = home;
            this.painter = painter;
        }

        public String key() {
            return key;
        }

        public boolean isLocked() {
            return LockKeys.isLocked(key);
        }

        public boolean isEnabled() {
            return enabled.getAsBoolean();
        }

        /** {x, y, w, h} where the element was last drawn, or null when it was not. */
        public int[] bounds() {
            return measure.apply(key);
        }
    }

    private static final Map<String, HudEntry> ENTRIES = new LinkedHashMap<>();

    private HudRegistry() {
    }

    /** An element drawn by the HUD dispatcher: its bounds are the ones it was last drawn at. */
    public static HudEntry register(String key, BooleanSupplier enabled, Home home, Painter painter) {
        return register(key, enabled, HudRenderer.renderedBounds::get, home, painter);
    }

    /** An element that draws itself (a vanilla part): measured by {@code measure}. */
    public static HudEntry register(String key, BooleanSupplier enabled, Function<String, int[]> measure,
                                    Home home, Painter painter) {
        HudEntry e = new HudEntry(key, enabled, measure, home, painter);
        synchronized (ENTRIES) {
            ENTRIES.put(key, e);
        }
        return e;
    }

    public static HudEntry get(String key) {
        synchronized (ENTRIES) {
            return ENTRIES.get(key);
        }
    }

    public static Iterable<HudEntry> all() {
        synchronized (ENTRIES) {
            return Collections.unmodifiableCollection(new java.util.ArrayList<>(ENTRIES.values()));
        }
    }
}
