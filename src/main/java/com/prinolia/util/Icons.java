package com.prinolia.util;

import net.minecraft.resources.Identifier;

/** The textures of the title screen's account menu glyphs. */
public final class Icons {
    private static final Identifier ACCOUNT_CHEVRON = ui("chevron_down.png");
    private static final Identifier MANAGE = ui("manage.png");
    private static final Identifier CHEVRON_RIGHT = ui("chevron_right.png");
    private static final Identifier PLUS = ui("plus.png");

    private Icons() {
    }

    public static Identifier accountChevron() {
        return ACCOUNT_CHEVRON;
    }

    public static Identifier manageIcon() {
        return MANAGE;
    }

    public static Identifier chevronRight() {
        return CHEVRON_RIGHT;
    }

    public static Identifier plusIcon() {
        return PLUS;
    }

    private static Identifier ui(String file) {
        return Identifier.fromNamespaceAndPath("prinolia", "textures/gui/ui/" + file);
    }
}
