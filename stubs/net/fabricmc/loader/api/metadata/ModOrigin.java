// Stand-in for Fabric's ModOrigin: where a mod was loaded from on disk.
package net.fabricmc.loader.api.metadata;

import java.nio.file.Path;
import java.util.List;

public record ModOrigin(List<Path> getPaths) {
}
