// Stand-in for the game's FaviconTexture: the texture a server's icon is drawn from.
package net.minecraft.client.gui.screens;

import net.minecraft.resources.Identifier;

public class FaviconTexture {
    private final Identifier textureLocation;

    public FaviconTexture(Identifier textureLocation) {
        this.textureLocation = textureLocation;
    }

    public Identifier textureLocation() {
        return textureLocation;
    }
}
