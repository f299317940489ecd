package com.prinolia.cosmetics;

import com.prinolia.PrinoLia;

/**
 * Holds the cosmetics' active flag and slot array.
 */
public final class CosmeticGuard {
    private static volatile boolean active = false;
    private static PrinoLia[] slots;

    static {
        slots = new PrinoLia[3];
    }

    private CosmeticGuard() {}

    /** Turns the flag on and returns its previous value. */
    public static boolean activate() {
        boolean was = active;
        active = true;
        return was;
    }

    public static void setActive(boolean value) {
        active = value;
    }

    public static boolean isActive() {
        return active;
    }

    public static void setSlots(PrinoLia[] ids) {
        slots = ids;
    }

    public static PrinoLia[] getSlots() {
        return slots;
    }
}
