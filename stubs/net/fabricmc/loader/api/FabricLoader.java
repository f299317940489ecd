// Stand-in for Fabric's FabricLoader: the mods the host has loaded, and the environment.
package net.fabricmc.loader.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final List<ModContainer> mods = new ArrayList<>();
    private boolean development;

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Called by the host for each mod it loads. */
    public void addMod(ModContainer mod) {
        mods.add(mod);
    }

    public void setDevelopmentEnvironment(boolean development) {
        this.development = development;
    }

    public boolean isDevelopmentEnvironment() {
        return development;
    }

    public Collection<ModContainer> getAllMods() {
        return List.copyOf(mods);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return mods.stream().filter(m -> m.getMetadata().getId().equals(id)).findFirst();
    }

    public boolean isModLoaded(String id) {
        return getModContainer(id).isPresent();
    }
}
