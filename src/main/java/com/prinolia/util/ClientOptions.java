package com.prinolia.util;

/**
 * Launch switches that turn single features off, read once from system properties
 * ({@code -Dprinolia.disable.hud=true} and so on).
 */
public final class ClientOptions {
    public static final boolean DISABLE_CHAT_COPY = off("chatCopy");
    public static final boolean DISABLE_CHAT_BUBBLES = off("chatBubbles");
    public static final boolean DISABLE_CHATANIM = off("chatAnim");
    public static final boolean DISABLE_CROSSHAIR = off("crosshair");
    public static final boolean DISABLE_DAMAGE_NUMBERS = off("damageNumbers");
    public static final boolean DISABLE_HUD = off("hud");
    public static final boolean DISABLE_LOW_FIRE = off("lowFire");
    public static final boolean DISABLE_MENU_PANORAMA = off("menuPanorama");
    public static final boolean DISABLE_NAMETAG = off("nametag");
    public static final boolean DISABLE_REACH_HITBOXES = off("reachHitboxes");
    public static final boolean DISABLE_REACH_INDICATOR = off("reachIndicator");
    public static final boolean DISABLE_SCREENSHOT_BRANDING = off("screenshotBranding");
    public static final boolean DISABLE_TOTEM_POP_COUNTER = off("totemPopCounter");
    private static final boolean DISABLE_COSMETICS = off("cosmetics");

    private ClientOptions() {
    }

    public static boolean cosmeticsDisabled() {
        return DISABLE_COSMETICS;
    }

    private static boolean off(String feature) {
        return Boolean.getBoolean("prinolia.disable." + feature);
    }
}
