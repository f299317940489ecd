package com.prinolia.combat;

import java.util.Map;

/** The chroma key effect, a heavy mod: switched off on low-end hardware. Only its on/off state is kept. */
public class ChromaKey extends SectionModule {
    public ChromaKey() {
        super("ChromaKey");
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
