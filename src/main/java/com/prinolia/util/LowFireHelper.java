package com.prinolia.util;

import com.prinolia.PrinoLia;
import com.prinolia.combat.LowFireModule;
import com.mojang.blaze3d.vertex.PoseStack;

/**
 * Przesuwa nakladke ognia na ekranie o offset z modulu LowFire.
 */
public final class LowFireHelper {

    private static boolean pushed = false;

    private LowFireHelper() {}

    private static LowFireModule getLowFireModule() {
        if (ClientOptions.DISABLE_LOW_FIRE || PrinoLia.modManager == null) return null;

        LowFireModule mod = PrinoLia.modManager.getModule(LowFireModule.class);
        if (mod == null || !mod.isEnabled()) return null;
        return mod;
    }

    /**
     * Sprawdza czy modul LowFire jest aktualnie aktywny.
     *
     * @return true jesli modul istnieje, jest wlaczony i aktywny
     */
    public static boolean isLowFireActive() {
        LowFireModule lowFire = getLowFireModule();
        return lowFire != null && lowFire.isActive();
    }

    /**
     * Przesuwa nakladke ognia w dol o offset z modulu.
     *
     * @param matrices macierze transformacji stosu
     */
    public static void applyLowFireOffset(PoseStack matrices) {
        pushed = false;

        LowFireModule lowFire = getLowFireModule();
        if (lowFire == null) return;

        float offset = lowFire.getOffset();
        if (offset <= 0) return;

        matrices.pushPose();
        matrices.translate(0.0F, -offset, 0.0F);
        pushed = true;
    }

    /**
     * Przywraca pozycje efektu ognia na ekranie poprzez zdjecie wczesniej
     * nalozonego offsetu translacji.
     *
     * @param matrices macierze transformacji do przywrocenia
     */
    public static void removeLowFireOffset(PoseStack matrices) {
        if (!pushed) return;
        matrices.popPose();
        pushed = false;
    }
}
