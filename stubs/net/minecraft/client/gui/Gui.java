// Stand-in for the game's Gui: the client's GUI holder with the in-game overlay, the open screen and the overlay above it.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public final Hud hud = new Hud();
    private Screen screen;
    private Overlay overlay;

    public Screen screen() {
        return screen;
    }

    // The screen it replaces is told so; the client's screen field follows, so both ways of asking agree.
    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.getInstance();
        if (minecraft != null && minecraft.gui == this) minecraft.screen = screen;
    }

    public Overlay overlay() {
        return overlay;
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }
}
