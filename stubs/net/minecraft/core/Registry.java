// Stand-in for the game's Registry: entries looked up by id.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    Optional<T> getOptional(Identifier id);

    T getValue(Identifier id);

    Identifier getKey(T value);

    boolean containsKey(Identifier id);

    Set<Identifier> keySet();

    int size();

    static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        ((WritableRegistry<? super T>) registry).register(id, value);
        return value;
    }
}
