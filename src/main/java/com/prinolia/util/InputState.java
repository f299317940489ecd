package com.prinolia.util;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import java.util.Locale;
import net.minecraft.client.Minecraft;

/**
 * Whether keys, mouse buttons and the shift/control modifiers are held now. Codes are the game's: SDL
 * scancodes (the text field's 4 for A, 42 for backspace), SDL key-modifier bits, and SDL mouse buttons
 * (1 the primary, 3 the secondary, as the mod's own mixins read them).
 */
public final class InputState {
    public static final int BUTTON_PRIMARY = 1;
    public static final int BUTTON_SECONDARY = 3;
    static final int KEY_LEFT_CONTROL = 224;
    static final int KEY_LEFT_SHIFT = 225;
    static final int KEY_LEFT_SUPER = 227;
    static final int KEY_RIGHT_CONTROL = 228;
    static final int KEY_RIGHT_SHIFT = 229;
    static final int KEY_RIGHT_SUPER = 231;
    static final int MOD_SHIFT = 0x0003;
    static final int MOD_CONTROL = 0x00C0;
    static final int MOD_SUPER = 0x0C00;
    /** On macOS the command key plays the part of control. */
    private static final boolean MAC = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("mac");

    private InputState() {
    }

    public static boolean isKeyboardDown(int key) {
        Window window = window();
        return window != null && key >= 0 && InputConstants.isKeyDown(window, key);
    }

    public static boolean isMouseButtonDown(int button) {
        Window window = window();
        return window != null && button >= 0 && InputConstants.isMouseButtonDown(window, button);
    }

    public static boolean isShiftDown() {
        return isKeyboardDown(KEY_LEFT_SHIFT) || isKeyboardDown(KEY_RIGHT_SHIFT);
    }

    public static boolean isControlDown() {
        return MAC ? isKeyboardDown(KEY_LEFT_SUPER) || isKeyboardDown(KEY_RIGHT_SUPER)
                : isKeyboardDown(KEY_LEFT_CONTROL) || isKeyboardDown(KEY_RIGHT_CONTROL);
    }

    /** Whether a key event's modifier bits include shift. */
    public static boolean hasShift(int modifiers) {
        return (modifiers & MOD_SHIFT) != 0;
    }

    /** Whether a key event's modifier bits include control (command on macOS). */
    public static boolean hasControl(int modifiers) {
        return (modifiers & (MAC ? MOD_SUPER : MOD_CONTROL)) != 0;
    }

    private static Window window() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null ? null : mc.getWindow();
    }
}
