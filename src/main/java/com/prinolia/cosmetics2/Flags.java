package com.prinolia.cosmetics2;

/** Switches read by the cosmetics renderers. */
public final class Flags {
    private Flags() {}

    /** Re-reads the switches on join; both are fixed in this build, so there is nothing to read. */
    public static void refresh() {
    }

    /** When set, a cosmetic's scale is kept as given, even zero or negative. */
    public static boolean keepsRawScale() {
        return false;
    }

    /** The glow quads keep the current server name as it is. */
    public static boolean keepsServerName() {
        return true;
    }
}
