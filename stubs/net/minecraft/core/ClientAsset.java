// Stand-in for the game's ClientAsset: an asset the client draws, such as a skin or cape texture.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface ClientAsset {
    Identifier id();

    // A texture asset: its id and the texture it is drawn from.
    interface Texture extends ClientAsset {
        Identifier texturePath();
    }

    // The asset id names the texture file under textures/, as a .png.
    record ResourceTexture(Identifier id, Identifier texturePath) implements Texture {
        public ResourceTexture(Identifier id) {
            this(id, Identifier.fromNamespaceAndPath(id.getNamespace(), "textures/" + id.getPath() + ".png"));
        }
    }
}
