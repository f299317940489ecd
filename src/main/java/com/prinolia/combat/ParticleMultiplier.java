package com.prinolia.combat;

/** The particle module, one of the heavy mods switched off on low-end hardware. */
public class ParticleMultiplier extends SectionMod {
    public ParticleMultiplier() {
        super("Particles", false);
        load();
    }
}
