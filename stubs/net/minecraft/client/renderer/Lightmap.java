// Stand-in for the game's Lightmap: the light texture used for world rendering.
package net.minecraft.client.renderer;

public class Lightmap {
}
