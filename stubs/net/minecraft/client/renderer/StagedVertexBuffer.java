// Stand-in for the game's StagedVertexBuffer: vertex data staged for upload, split into draws.
package net.minecraft.client.renderer;

public class StagedVertexBuffer {
    public static class Draw {
    }
}
