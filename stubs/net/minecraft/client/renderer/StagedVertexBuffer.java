// Stand-in for the game's StagedVertexBuffer: vertex data staged for upload, split into draws.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.buffers.GpuBuffer;

public class StagedVertexBuffer {
    private GpuBuffer currentVertexBuffer;
    private GpuBuffer currentIndexBuffer;

    public void requestIndexCount(Draw draw) {
    }

    public void endDraw() {
    }

    public static class Draw {
    }
}
