package com.prinolia.replay.ui;

import java.util.function.Consumer;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/** Asks for a marker's name, prefilled; done hands the name on and goes back. */
public final class ReplayMarkerScreen extends Screen {

    private final Screen parent;
    private final Consumer<String> done;
    private String name;

    public ReplayMarkerScreen(Screen parent, String initial, Consumer<String> done) {
        super(Component.literal("Marker"));
        this.parent = parent;
        this.name = initial == null ? "" : initial;
        this.done = done;
    }

    public void type(String text) {
        name = text == null ? "" : text;
    }

    /** Names the marker (a blank name keeps it unnamed) and returns to the parent. */
    public void confirm() {
        done.accept(name.isBlank() ? null : name.trim());
        if (minecraft != null) minecraft.setScreen(parent);
    }

    /** Enter (or the keypad's) names the marker, Backspace takes the last character off (SDL scancodes). */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == 40 || event.key() == 88) confirm();
        else if (event.key() == 42 && !name.isEmpty()) type(name.substring(0, name.length() - 1));
        else return super.keyPressed(event);
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        type(name + Character.toString(event.codepoint()));
        return true;
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (minecraft != null) graphics.drawString(minecraft.font, name, width / 2 - 60, height / 2, 0xFFFFFFFF);
    }
}
