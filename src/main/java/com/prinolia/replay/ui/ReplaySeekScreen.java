package com.prinolia.replay.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Covers the world while a replay seeks. */
public final class ReplaySeekScreen extends Screen {

    public ReplaySeekScreen() {
        super(Component.literal("Seeking"));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xFF000000);
        if (minecraft != null) graphics.drawString(minecraft.font, "Seeking...", width / 2 - 24, height / 2, 0xFFFFFFFF);
    }
}
