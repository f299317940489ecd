package com.prinolia.combat;

/** The rainbow border, a heavy mod: switched off on low-end hardware. Only its on/off state is kept. */
public class RainbowBorder extends SectionMod {
    public RainbowBorder() {
        super("RainbowBorder", false);
        load();
    }
}
