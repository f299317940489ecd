// Stand-in for the game's GuiSkinRenderer: renders a GUI player model into its element's texture; draws nothing here.
package net.minecraft.client.gui.render.pip;

public class GuiSkinRenderer {
}
