package com.prinolia.mixin.performance;

import com.mojang.renderpearl.api.buffers.GpuBuffer;

import net.minecraft.client.renderer.StagedVertexBuffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * The GPU buffers a staged vertex buffer currently draws from; GuiFrameReuseMixin captures them with a GUI frame and
 * puts them back when the frame is replayed.
 */
@Mixin(StagedVertexBuffer.class)
public interface StagedVertexBufferAccessor {
    @Accessor("currentVertexBuffer") GpuBuffer leaf$currentVertexBuffer();
    @Accessor("currentVertexBuffer") void leaf$setCurrentVertexBuffer(GpuBuffer buffer);
    @Accessor("currentIndexBuffer") GpuBuffer leaf$currentIndexBuffer();
    @Accessor("currentIndexBuffer") void leaf$setCurrentIndexBuffer(GpuBuffer buffer);
}
