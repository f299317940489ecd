package com.prinolia.util.render;

import com.prinolia.ui.KeystrokeBox;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

/**
 * The keystrokes display's cells (movement keys, both mouse buttons, jump), whose press states
 * follow the game's key mappings at the end of every client tick.
 */
public final class KeystrokesRenderer {

    static final int PRESSED_COLOR = 0xC0FFFFFF;
    static final int RELEASED_COLOR = 0x80000000;

    static final KeystrokeBox UP = new KeystrokeBox("W", 22, 0, 20, 20);
    static final KeystrokeBox LEFT = new KeystrokeBox("A", 0, 22, 20, 20);
    static final KeystrokeBox DOWN = new KeystrokeBox("S", 22, 22, 20, 20);
    static final KeystrokeBox RIGHT = new KeystrokeBox("D", 44, 22, 20, 20);
    static final KeystrokeBox ATTACK = new KeystrokeBox("LMB", 0, 44, 31, 20);
    static final KeystrokeBox USE = new KeystrokeBox("RMB", 33, 44, 31, 20);
    static final KeystrokeBox JUMP = new KeystrokeBox("", 0, 66, 64, 10);

    static {
        ATTACK.setCpsSlot(KeystrokeBox.CPS_LEFT);
        USE.setCpsSlot(KeystrokeBox.CPS_RIGHT);
    }

    private KeystrokesRenderer() {}

    public static void updateKeyStates() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.options == null) return;
        Options o = mc.options;
        long now = System.currentTimeMillis();
        update(UP, o.keyUp, now);
        update(LEFT, o.keyLeft, now);
        update(DOWN, o.keyDown, now);
        update(RIGHT, o.keyRight, now);
        update(ATTACK, o.keyAttack, now);
        update(USE, o.keyUse, now);
        update(JUMP, o.keyJump, now);
    }

    private static void update(KeystrokeBox box, KeyMapping key, long now) {
        box.setPressed(key.isDown());
        box.updateAnimation(now, PRESSED_COLOR, RELEASED_COLOR);
    }
}
