// Stand-in for the game's Holder: a reference to a registered value.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    // Whether this is the entry registered under the key; a direct holder is under none.
    default boolean is(net.minecraft.resources.ResourceKey<T> key) {
        return false;
    }

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}
