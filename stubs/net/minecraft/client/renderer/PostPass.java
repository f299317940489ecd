// Stand-in for the game's PostPass: one pass of a post-processing chain with its uniform buffers.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import java.util.Map;

public class PostPass {
    private final Map<String, GpuBuffer> customUniforms;

    public PostPass(Map<String, GpuBuffer> customUniforms) {
        this.customUniforms = customUniforms;
    }
}
