package com.prinolia.core;

import com.prinolia.ConfigStore;
import com.prinolia.PrinoLia;
import com.prinolia.combat.ChromaKey;
import com.prinolia.combat.LightBoost;
import com.prinolia.combat.Mod;
import com.prinolia.combat.ParticleMultiplier;
import com.prinolia.combat.RainbowBorder;
import com.prinolia.perf.LowEndHardware;
import com.prinolia.util.MenuAnimation;

/**
 * Turns off the menu animation and the heavy mods on low-end hardware.
 */
public final class HeavyModDisabler {

    private static final Class<?>[] HEAVY_MODS = {
        RainbowBorder.class,
        LightBoost.class,
        ChromaKey.class,
        ParticleMultiplier.class
    };

    private HeavyModDisabler() {}

    /**
     * When this machine needs it (or the user asks), turn the menu animation off and disable every
     * enabled heavy mod.
     */
    public static void disableHeavyMods(boolean userRequestedDisable) {
        boolean guard = GuardState.isActive();
        boolean menuAnimationOff = LowEndHardware.potatoTurnsMenuAnimationOff(ConfigStore.getConfig(), userRequestedDisable);
        if (guard) {
            MenuAnimation.setAnimationEnabled(menuAnimationOff);
        } else if (menuAnimationOff) {
            MenuAnimation.setAnimationEnabled(false);
        }

        if (!menuAnimationOff || PrinoLia.modManager == null) return;

        for (Class<?> cls : HEAVY_MODS) {
            Mod m = PrinoLia.modManager.getMod(cls);
            if (guard) break;
            if (m != null && m.isEnabled()) {
                m.setEnabled(false);
                PrinoLia.saveConfig(m);
                m.onDisable();
            }
        }
    }
}
