// Stand-in for Fabric's ModMetadata: a mod's id, name, version, authors, description and icon.
package net.fabricmc.loader.api.metadata;

import java.util.Collection;
import java.util.Optional;

import net.fabricmc.loader.api.Version;

public record ModMetadata(String getId, String getName, Version getVersion, Collection<Person> getAuthors,
                          String getDescription, String iconPath) {
    public Optional<String> getIconPath(int size) {
        return Optional.ofNullable(iconPath);
    }
}
