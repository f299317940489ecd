/*
 * Replays a recorded GUI frame instead of rebuilding it. When GuiFrameCache is not reusing, render
 * runs normally, and right after vanilla's draw() the draw list, blur index and vertex and index
 * buffers are snapshotted. On a reusing frame that snapshot is restored into the renderer, index
 * counts are requested again, draw() is invoked directly and render is cancelled. endFrame cleanup
 * is skipped while GuiFrameCache defers it or is reusing.
 */
package com.prinolia.mixin.performance;

import com.prinolia.perf.GuiFrameCache;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.StagedVertexBuffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reuses the previous GUI command stream while {@link GuiFrameCache} reports
 * that the frame can be reused.
 */
@Mixin(GuiRenderer.class)
public abstract class GuiFrameReuseMixin {

    @Inject(method = "render()V", at = @At("HEAD"), cancellable = true, require = 0)
    private void leaf$replayGui(CallbackInfo ci) {
        // On a normal frame the renderer is handed to GuiFrameCache.flushEndFrame before vanilla
        // render runs, since leaf$keepItemAtlas may have cancelled endFrame on earlier frames.
        if (!GuiFrameCache.isReusing()) {
            GuiFrameCache.flushEndFrame((GuiRenderer) (Object) this);
            return;
        }

        GuiRendererAccessor acc = (GuiRendererAccessor) this;
        List<Object> draws = acc.leaf$draws();
        StagedVertexBuffer vb = acc.leaf$vertexBuffer();
        StagedVertexBufferAccessor vba = (StagedVertexBufferAccessor) vb;

        try {
            // Cleared first so the restored draws replace the list's contents instead of being
            // appended to them.
            draws.clear();
            GuiFrameCache.restoreInto(draws);
            acc.leaf$setFirstDrawIndexAfterBlur(GuiFrameCache.blurIndex());
            vba.leaf$setCurrentVertexBuffer(GuiFrameCache.vertexBuffer());
            vba.leaf$setCurrentIndexBuffer(GuiFrameCache.indexBuffer());

            for (Object raw : draws) {
                // Each restored draw requests its index count again, so the resize below has this
                // frame's counts.
                vb.requestIndexCount(((GuiRendererDrawAccessor) raw).leaf$stagedDraw());
            }
            RenderSystem.resizeAllAutoStorageIndexBuffers();
            acc.leaf$draw();
        } catch (Throwable t) {
            // Any failure is handed to GuiFrameCache.disable; render is still cancelled
            // afterwards.
            GuiFrameCache.disable(t);
        } finally {
            // Runs on success and failure alike: it ends the buffer draw, resets the blur index to
            // Integer.MAX_VALUE and clears render state and the draw list, so the next frame
            // starts empty.
            vb.endDraw();
            acc.leaf$setFirstDrawIndexAfterBlur(Integer.MAX_VALUE);
            acc.leaf$renderState().reset();
            draws.clear();
        }

        ci.cancel();
    }

    // Captures the draw list, blur index and buffers right after draw() so
    // that a later frame can replay them.
    @Inject(method = "render()V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/render/GuiRenderer;draw()V",
                     shift = At.Shift.AFTER),
            require = 0)
    private void leaf$snapshotGui(CallbackInfo ci) throws Throwable {
        GuiRendererAccessor acc = (GuiRendererAccessor) this;
        StagedVertexBufferAccessor vba =
                (StagedVertexBufferAccessor) acc.leaf$vertexBuffer();
        GuiFrameCache.snapshot(acc.leaf$draws(), acc.leaf$firstDrawIndexAfterBlur(),
                vba.leaf$currentVertexBuffer(), vba.leaf$currentIndexBuffer());
    }

    // Skips end-of-frame cleanup while it is deferred or a frame is being reused.
    @Inject(method = "endFrame", at = @At("HEAD"), cancellable = true, require = 0)
    private void leaf$keepItemAtlas(CallbackInfo ci) {
        if (GuiFrameCache.deferEndFrame() || GuiFrameCache.isReusing()) {
            ci.cancel();
        }
    }
}
