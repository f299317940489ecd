package com.prinolia.combat;

import java.util.Map;

/** The rainbow border, a heavy mod: switched off on low-end hardware. Only its on/off state is kept. */
public class RainbowBorder extends SectionMod {
    public RainbowBorder() {
        super("RainbowBorder", false);
        load();
    }

    @Override
    protected void defaults() {
    }

    @Override
    protected void read(Map<?, ?> section) {
    }

    @Override
    protected void write(Map<String, Object> section) {
    }
}
