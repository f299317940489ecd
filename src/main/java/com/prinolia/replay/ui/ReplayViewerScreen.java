package com.prinolia.replay.ui;

import com.prinolia.replay.clock.ReplayController;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The viewer over a playing replay: shows its time, speed and whether it is paused. */
public final class ReplayViewerScreen extends Screen {

    public ReplayViewerScreen() {
        super(Component.literal("Replay"));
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
