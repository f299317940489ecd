/*
 * Exposes GuiRenderer's private draw list, blur boundary index, vertex buffer and render state,
 * plus an invoker for draw(), so GuiFrameReuseMixin can snapshot and replay a frame.
 */
package com.prinolia.mixin.performance;

import java.util.List;

import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.StagedVertexBuffer;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(GuiRenderer.class)
public interface GuiRendererAccessor {
    /**
     * Typed Object because the entries are GuiRenderer$Draw instances, read through
     * GuiRendererDrawAccessor.
     */
    @Accessor("draws") List<Object> leaf$draws();
    @Accessor("firstDrawIndexAfterBlur") int leaf$firstDrawIndexAfterBlur();
    @Accessor("firstDrawIndexAfterBlur") void leaf$setFirstDrawIndexAfterBlur(int index);
    @Invoker("draw") void leaf$draw();
    @Accessor("vertexBuffer") StagedVertexBuffer leaf$vertexBuffer();
    @Accessor("renderState") GuiRenderState leaf$renderState();
}
