package com.prinolia.combat;

import java.util.Map;

/** Low fire: moves the burning overlay down the screen by a set offset. */
public class LowFireModule extends SectionMod {
    private float offset;

    public LowFireModule() {
        super("LowFire", false);
        load();
    }

    @Override
    protected void defaults() {
        offset = 0.3F;
    }

    @Override
    protected void read(Map<?, ?> s) {
        offset = HudStyle.readFloat(s, "offset", offset);
    }

    @Override
    protected void write(Map<String, Object> s) {
        s.put("offset", offset);
    }

    public boolean isActive() {
        return unlocked();
    }

    public float getOffset() {
        return offset;
    }
}
