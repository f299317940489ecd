// Stand-in for the game's Frustum: the camera's view volume used to cull what is off screen; the stand-in culls nothing.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
