package com.prinolia.screen;

import com.prinolia.combat.DisconnectModule;
import com.prinolia.util.ServerDisconnector;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;

/**
 * Opened by the pause menu's Disconnect button while the {@link DisconnectModule} is on: names the
 * server about to be left and asks first. Disconnect leaves; Cancel (or closing) goes back to the
 * pause menu.
 */
public class SmartDisconnectConfirmScreen extends net.minecraft.client.gui.screens.Screen {
    static final int BUTTON_W = 100;
    static final int GAP = 4;

    private final PauseScreen parent;

    public SmartDisconnectConfirmScreen(PauseScreen parent, DisconnectModule module) {
        super(Component.literal("Disconnect?"));
        this.parent = parent;
    }

    /** The question shown: which server is left, or the world when there is none. */
    public String question() {
        ServerData server = minecraft == null ? null : minecraft.getCurrentServer();
        String where = server == null ? "this world"
                : server.name != null && !server.name.isEmpty() ? server.name : server.ip;
        return "Disconnect from " + where + "?";
    }

    @Override
    protected void init() {
        int y = height / 2;
        Button leave = addRenderableWidget(Button.builder(Component.literal("Disconnect"), b -> disconnect())
                .width(BUTTON_W).build());
        leave.setX(width / 2 - BUTTON_W - GAP / 2);
        leave.setY(y);
        Button cancel = addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> onClose())
                .width(BUTTON_W).build());
        cancel.setX(width / 2 + GAP / 2);
        cancel.setY(y);
    }

    /** Leaves the server (or only closes, when the world is already gone). */
    private void disconnect() {
        Minecraft mc = minecraft != null ? minecraft : Minecraft.getInstance();
        if (mc == null || mc.level == null) {
            onClose();
            return;
        }
        ServerDisconnector.disconnect(mc);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        Font font = minecraft != null && minecraft.font != null ? minecraft.font : new Font();
        String q = question();
        graphics.drawString(font, title, (width - font.width(title.getString())) / 2, height / 2 - 40, 0xFFFFFFFF);
        graphics.drawString(font, q, (width - font.width(q)) / 2, height / 2 - 24, 0xFFA0A0A0);
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(parent);
    }
}
