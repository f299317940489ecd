// Stand-in for the game's MultiPlayerGameMode: the client's side of the game mode while in a world.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
}
