// Stand-in for the game's CursorTypes: the standard cursor shapes.
package com.mojang.blaze3d.platform.cursor;

public final class CursorTypes {
    public static final CursorType POINTING_HAND = new CursorType("pointing_hand");
    public static final CursorType RESIZE_EW = new CursorType("resize_ew");

    private CursorTypes() {}
}
