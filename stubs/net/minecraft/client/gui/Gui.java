// Stand-in for the game's Gui: the client's GUI holder with the in-game overlay.
package net.minecraft.client.gui;

public class Gui {
    public final Hud hud = new Hud();
}
