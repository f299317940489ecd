package com.prinolia.combat;

import java.util.Map;

/** The minimap's settings: its size on screen in pixels. */
public class MinimapModule extends SectionMod {
    private int mapSize;

    public MinimapModule() {
        super("Minimap", false);
        load();
    }

    @Override
    protected void defaults() {
        mapSize = 100;
    }

    @Override
    protected void read(Map<?, ?> s) {
        mapSize = Math.max(32, Math.min(512, HudStyle.readInt(s, "mapSize", mapSize)));
    }

    @Override
    protected void write(Map<String, Object> s) {
        s.put("mapSize", mapSize);
    }

    public int getMapSize() {
        return mapSize;
    }

    /** Reads the settings again, after the map was changed and its drawing cleared. */
    public void refresh() {
        // The on/off state is the mod manager's, not this section's.
        boolean on = enabled;
        load();
        enabled = on;
    }
}
