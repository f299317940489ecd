// Stand-in for the game's TextureSetup: the textures a GUI draw samples from.
package net.minecraft.client.gui.render;

public class TextureSetup {
}
