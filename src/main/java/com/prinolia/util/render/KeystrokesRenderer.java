package com.prinolia.util.render;

import com.prinolia.combat.ClickCounterModule;
import com.prinolia.ui.KeystrokeBox;
import com.prinolia.ui.anim.HudToggleAnim;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The keystrokes display: its cells (movement keys, both mouse buttons, jump), whose press states
 * follow the game's key mappings at the end of every client tick, drawn on the HUD with their
 * labels and the clicks per second of the mouse buttons.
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
    private static final KeystrokeBox[] CELLS = {UP, LEFT, DOWN, RIGHT, ATTACK, USE, JUMP};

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

    /**
     * Draws every visible cell with its top-left at the origin, filled in its key state's colour,
     * its label (dark on a pressed cell) and, in a CPS slot, that button's clicks of the last
     * second when a click counter is given. Answers the size {w, h} the cells take.
     */
    public static int[] render(GuiGraphicsExtractor g, float alpha, ClickCounterModule clicks) {
        Font font = Minecraft.getInstance().font;
        int w = 0;
        int h = 0;
        for (KeystrokeBox box : CELLS) {
            if (!box.isVisible()) continue;
            int x = (int) box.getX();
            int y = (int) box.getY();
            int bw = (int) box.getWidth();
            int bh = (int) box.getHeight();
            w = Math.max(w, x + bw);
            h = Math.max(h, y + bh);
            g.fill(x, y, x + bw, y + bh, HudToggleAnim.fade(box.getKeyState().getColor(), alpha));
            int textColor = HudToggleAnim.fade(box.isPressed() ? 0xFF000000 : 0xFFFFFFFF, alpha);
            boolean cps = clicks != null && box.getCpsSlot() != KeystrokeBox.CPS_NONE;
            int labelY = y + (bh - font.lineHeight) / 2 - (cps ? 3 : 0);
            if (!box.getLabel().isEmpty()) {
                g.text(font, box.getLabel(), x + (bw - font.width(box.getLabel())) / 2, labelY, textColor, false);
            }
            if (cps) {
                String line = (box.getCpsSlot() == KeystrokeBox.CPS_LEFT ? clicks.getLeftCps() : clicks.getRightCps()) + " CPS";
                // Half size, centred under the label.
                g.pose().pushMatrix();
                g.pose().translate(x + bw / 2f, labelY + font.lineHeight);
                g.pose().scale(0.5f, 0.5f);
                g.text(font, line, -font.width(line) / 2, 0, textColor, false);
                g.pose().popMatrix();
            }
        }
        return new int[]{w, h};
    }
}
