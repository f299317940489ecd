// Stand-in for Fabric's ModContainer: one loaded mod, its metadata, origin and parent mod.
package net.fabricmc.loader.api;

import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

public final class ModContainer {
    private final ModMetadata metadata;
    private final ModOrigin origin;
    private final ModContainer containingMod;

    public ModContainer(ModMetadata metadata, ModOrigin origin, ModContainer containingMod) {
        this.metadata = metadata;
        this.origin = origin;
        this.containingMod = containingMod;
    }

    public ModMetadata getMetadata() {
        return metadata;
    }

    public ModOrigin getOrigin() {
        return origin;
    }

    public Optional<ModContainer> getContainingMod() {
        return Optional.ofNullable(containingMod);
    }
}
