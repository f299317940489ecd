package com.prinolia.combat;

/** The chroma key effect, a heavy mod: switched off on low-end hardware. Only its on/off state is kept. */
public class ChromaKey extends SectionMod {
    public ChromaKey() {
        super("ChromaKey", false);
        load();
    }
}
