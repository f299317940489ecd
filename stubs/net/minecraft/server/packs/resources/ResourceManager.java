// Stand-in for the game's ResourceManager: what a reload listener is handed; opens assets/<namespace>/<path> from the class path.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import net.minecraft.resources.Identifier;

public interface ResourceManager {
    default InputStream open(Identifier id) throws IOException {
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        InputStream in = ResourceManager.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new FileNotFoundException(id.toString());
        return in;
    }
}
