package com.prinolia.json;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * One imported HUD profile: which mods it switches on or off, the settings it gives each HUD, the
 * border and fill colours, where it anchors each HUD, and which mods it shows a box for.
 */
public final class Flags {
    /** A HUD's box: position and size in GUI units, and its margin. */
    public record HudBounds(float x, float y, float width, float height, float margin) {}

    /**
     * Where a HUD sits: {@code x}/{@code y} as fractions of the screen, the point of the HUD pinned
     * there ({@code anchorX}/{@code anchorY}, 0, 0.5 or 1), an offset in pixels, and its scale.
     */
    public record Anchor(float x, float y, float anchorX, float anchorY, float offsetX, float offsetY, float scale) {}

    /** An anchor with the box it was given for. */
    public record Placement(Anchor anchor, HudBounds bounds) {}

    public final String source;
    public final String name;
    /** Mod name → on/off, for each mod the profile pins. */
    public final Map<String, Boolean> modEnabled = new LinkedHashMap<String, Boolean>();
    /** Boxes whose position the profile leaves as it is. */
    public int positionsKept;

    /** HUD → property → value. */
    public final Map<String, Map<String, Object>> settings = new LinkedHashMap<String, Map<String, Object>>();
    /** HUD → ARGB border colour. */
    public final Map<String, Integer> borderColors = new LinkedHashMap<String, Integer>();
    /** HUD → ARGB fill colour. */
    public final Map<String, Integer> fillColors = new LinkedHashMap<String, Integer>();
    /** HUD → where the profile places it. */
    public final Map<String, Placement> anchors = new LinkedHashMap<String, Placement>();
    private Set<String> boxNames = Collections.emptySet();

    public Flags(String source, String name) {
        this.source = source;
        this.name = name;
    }

    /** Sets one property of a HUD. */
    public void put(String hud, String property, Object value) {
        settings.computeIfAbsent(hud, k -> new LinkedHashMap<String, Object>()).put(property, value);
    }

    /** Sets a HUD's border colour ({@code border}) or fill colour, ARGB. */
    public void putColor(String hud, int argb, boolean border) {
        (border ? borderColors : fillColors).put(hud, Integer.valueOf(argb));
    }

    public void putAnchor(String hud, Anchor anchor, HudBounds bounds) {
        anchors.put(hud, new Placement(anchor, bounds));
    }

    /** The mods the profile shows a box for. */
    public void setBoxNames(Set<String> names) {
        boxNames = Collections.unmodifiableSet(new LinkedHashSet<String>(names));
    }

    /** A profile that carries nothing to import is left out of the list. */
    public boolean isSkipped() {
        return modEnabled.isEmpty() && settings.isEmpty() && borderColors.isEmpty() && fillColors.isEmpty()
                && anchors.isEmpty() && boxNames.isEmpty();
    }
}
