package com.prinolia.combat;

import java.util.Map;

/** The rainbow border, a heavy mod: switched off on low-end hardware. Only its on/off state is kept. */
public class RainbowBorder extends SectionModule {
    public RainbowBorder() {
        super("RainbowBorder");
        resetDefaults();
        loadSettings();
    }

    @Override
    protected void resetDefaults() {
        enabled = false;
    }

    @Override
    protected void load(Map<?, ?> section) {
    }

    @Override
    protected void save(Map<String, Object> section) {
    }
}
