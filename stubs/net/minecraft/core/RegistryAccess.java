// Stand-in for the game's RegistryAccess: the registry entries a level knows, looked up by key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Holder<?>> entries = new HashMap<>();

    public <T> void register(ResourceKey<T> key, T value) {
        entries.put(key, Holder.direct(value));
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<Holder<T>> get(ResourceKey<T> key) {
        return Optional.ofNullable((Holder<T>) entries.get(key));
    }
}
