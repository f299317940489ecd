package com.prinolia.combat;

import java.util.Map;

/** The chroma key effect, a heavy mod: switched off on low-end hardware. Only its on/off state is kept. */
public class ChromaKey extends SectionMod {
    public ChromaKey() {
        super("ChromaKey", false);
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
