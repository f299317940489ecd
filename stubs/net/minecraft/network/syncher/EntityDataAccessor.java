// Stand-in for the game's EntityDataAccessor: the key (slot id) of one synched entity value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id) {
}
