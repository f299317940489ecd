package com.prinolia.screen;

import com.prinolia.combat.VoiceSettings;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Asked before the microphone is first switched on: Accept records the consent (which turns the
 * microphone on) and goes back; Decline goes back with the microphone left off.
 */
public class VoiceConsentScreen extends Screen {
    static final int BUTTON_W = 100;
    static final int GAP = 4;
    static final String[] LINES = {
            "Voice chat sends your microphone to the voice server",
            "while you talk, and plays what other players say.",
            "Turn on your microphone?"};

    private final Screen parent;
    private final VoiceSettings settings;

    public VoiceConsentScreen(Screen parent, VoiceSettings settings) {
        super(Component.literal("Voice chat"));
        this.parent = parent;
        this.settings = settings;
    }

    @Override
    protected void init() {
        int y = height / 2 + 20;
        Button accept = addRenderableWidget(Button.builder(Component.literal("Accept"), b -> {
            settings.acceptConsent();
            onClose();
        }).width(BUTTON_W).build());
        accept.setX(width / 2 - BUTTON_W - GAP / 2);
        accept.setY(y);
        Button decline = addRenderableWidget(Button.builder(Component.literal("Decline"), b -> onClose())
                .width(BUTTON_W).build());
        decline.setX(width / 2 + GAP / 2);
        decline.setY(y);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        Font font = minecraft != null && minecraft.font != null ? minecraft.font : new Font();
        int y = height / 2 - 40;
        graphics.drawString(font, title, (width - font.width(title.getString())) / 2, y, 0xFFFFFFFF);
        for (String line : LINES) {
            y += font.lineHeight + 3;
            graphics.drawString(font, line, (width - font.width(line)) / 2, y, 0xFFA0A0A0);
        }
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(parent);
    }
}
