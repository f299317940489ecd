// Stand-in for the game's TextureManager: the textures registered under their ids.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> byId = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        byId.put(id, texture);
    }

    public void release(Identifier id) {
        byId.remove(id);
    }

    public AbstractTexture getTexture(Identifier id) {
        return byId.get(id);
    }
}
