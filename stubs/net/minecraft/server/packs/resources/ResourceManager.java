// Stand-in for the game's ResourceManager: what a reload listener is handed; finds resources by id.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import net.minecraft.resources.Identifier;

public interface ResourceManager {
    Optional<Resource> getResource(Identifier id);

    default InputStream open(Identifier id) throws IOException {
        Resource resource = getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
        return resource.open();
    }
}
