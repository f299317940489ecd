// Stand-in for the game's ClientAsset: an asset the client draws, such as a skin or cape texture.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface ClientAsset {
    Identifier id();

    // A texture asset: its id and the texture it is drawn from.
    interface Texture extends ClientAsset {
        Identifier texturePath();
    }

    record ResourceTexture(Identifier id, Identifier texturePath) implements Texture {
    }
}
