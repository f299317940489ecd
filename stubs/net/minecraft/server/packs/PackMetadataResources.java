// Stand-in for the game's PackMetadataResources: the files at the top of a resource pack (the window icons among them); the stand-in has none.
package net.minecraft.server.packs;

public class PackMetadataResources {
}
