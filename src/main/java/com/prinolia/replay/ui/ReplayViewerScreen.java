package com.prinolia.replay.ui;

import com.prinolia.replay.clock.ReplayController;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/**
 * The viewer over a playing replay: shows its time, speed and whether it is paused. Space pauses and
 * plays, the arrows seek back and forth, + and - change the speed, E opens the editor.
 */
public final class ReplayViewerScreen extends Screen {

    // SDL scancodes, the game's key codes: Space, the arrows, = (+), -, their keypad keys, E
    static final int SPACE = 44, RIGHT = 79, LEFT = 80, PLUS = 46, MINUS = 45, KEYPAD_PLUS = 87, KEYPAD_MINUS = 86, E = 8;
    static final long SEEK_MS = 5000;

    public ReplayViewerScreen() {
        super(Component.literal("Replay"));
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        ReplayController c = ReplayController.current();
        if (c == null) return super.keyPressed(event);
        switch (event.key()) {
            case SPACE -> c.setPaused(!c.isPaused());
            case LEFT -> c.seek((long) c.timeMs() - SEEK_MS);
            case RIGHT -> c.seek((long) c.timeMs() + SEEK_MS);
            case PLUS, KEYPAD_PLUS -> c.setSpeed(c.getSpeed() * 2);
            case MINUS, KEYPAD_MINUS -> c.setSpeed(c.getSpeed() / 2);
            case E -> {
                c.setPaused(true);
                ReplayEditorLink.open(c);
            }
            default -> {
                return super.keyPressed(event);
            }
        }
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        ReplayController c = ReplayController.current();
        if (c == null || minecraft == null) return;
        long s = (long) c.timeMs() / 1000, total = c.getReplay().durationMs() / 1000;
        String line = String.format("%d:%02d / %d:%02d  x%.2f%s", s / 60, s % 60, total / 60, total % 60,
                c.getSpeed(), c.isPaused() ? "  paused" : "");
        graphics.drawString(minecraft.font, line, 8, height - 20, 0xFFFFFFFF);
    }
}
