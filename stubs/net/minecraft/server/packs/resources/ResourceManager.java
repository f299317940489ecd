// Stand-in for the game's ResourceManager: what a reload listener is handed.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
