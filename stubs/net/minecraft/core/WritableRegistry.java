// Stand-in for the game's WritableRegistry: a registry that still accepts new entries.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface WritableRegistry<T> extends Registry<T> {
    void register(Identifier id, T value);
}
