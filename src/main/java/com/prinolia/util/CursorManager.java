package com.prinolia.util;

import com.mojang.blaze3d.platform.cursor.CursorType;
import com.mojang.blaze3d.platform.cursor.CursorTypes;

import net.minecraft.client.Minecraft;

/**
 * Manages the mouse cursor state for custom GUI elements.
 */
public final class CursorManager {

    private static final int DEFAULT = 0;
    private static final int HAND = 1;
    private static final int RESIZE_EW = 2;

    /**
     * Last cursor applied, so select() is only called when the state changes.
     */
    private static int active = DEFAULT;

    private CursorManager() {
        // Do nothing
    }

    /**
     * Sets the cursor to interaction mode.
     */
    public static void setHandCursor(final boolean interactive) {
        applyCursor(interactive ? HAND : DEFAULT);
    }

    /**
     * Sets the cursor to resize mode.
     */
    public static void setResizeCursor(final boolean resizing) {
        applyCursor(resizing ? RESIZE_EW : DEFAULT);
    }

    /**
     * Applies the cursor if the state has changed.
     */
    private static void applyCursor(final int newState) {
        final Minecraft mc = Minecraft.getInstance();

        // Without a window nothing is applied and the state is kept, so a later call retries.
        if (mc == null || mc.getWindow() == null || active == newState) {
            return;
        }

        switch (newState) {
            case HAND:
                CursorTypes.POINTING_HAND.select();
                break;
            case RESIZE_EW:
                CursorTypes.RESIZE_EW.select();
                break;
            // Any state other than HAND or RESIZE_EW shows the default cursor.
            default:
                CursorType.DEFAULT.select();
                break;
        }

        active = newState;
    }

}
