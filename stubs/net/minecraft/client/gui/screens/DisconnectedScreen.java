// Stand-in for the game's DisconnectedScreen: shown after a disconnect, with a layout of buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;

public class DisconnectedScreen extends Screen {
    private final Screen parent;
    private final DisconnectionDetails details;
    private final LinearLayout layout = new LinearLayout();

    public DisconnectedScreen(Screen parent, Component title, DisconnectionDetails details) {
        super(title);
        this.parent = parent;
        this.details = details;
    }

    @Override
    protected void init() {
        layout.clear();
        // The back button's label depends on whether multiplayer is allowed.
        String key = minecraft.allowsMultiplayer() ? "gui.toMenu" : "gui.toTitle";
        layout.addChild(Button.builder(Component.translatable(key), button -> onClose()).width(200).build());
        layout.visitWidgets(this::addRenderableWidget);
    }
}
