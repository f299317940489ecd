package com.prinolia.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The "Discovery" tab beside the server list (see {@link MultiplayerTabs}), also opened from the
 * title screen's sidebar. Back (or closing) returns to the screen it was opened from.
 */
public class DiscoveryScreen extends Screen {
    static final int BUTTON_W = 150;

    private final Screen parent;

    public DiscoveryScreen(Screen parent) {
        super(Component.literal("Discovery"));
        this.parent = parent;
    }

    public Screen parent() {
        return parent;
    }

    @Override
    protected void init() {
        Button back = addRenderableWidget(Button.builder(Component.literal("Back"), b -> onClose())
                .width(BUTTON_W).build());
        back.setX((width - BUTTON_W) / 2);
        back.setY(height - Button.DEFAULT_HEIGHT - 8);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        Font font = minecraft != null && minecraft.font != null ? minecraft.font : new Font();
        String empty = "No servers to discover right now.";
        graphics.drawString(font, empty, (width - font.width(empty)) / 2, height / 2, 0xFFA0A0A0);
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(parent);
    }
}
