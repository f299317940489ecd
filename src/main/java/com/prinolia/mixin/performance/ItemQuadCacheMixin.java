/*
 * Lets ItemQuadCache try to emit an item submit's quads through this renderer's vertex builder
 * before prepareMainSubmit runs. When tryEmit returns true the original method is cancelled;
 * otherwise it runs unchanged.
 */
package com.prinolia.mixin.performance;

import com.prinolia.perf.ItemQuadCache;

import net.minecraft.client.renderer.feature.ItemFeatureRenderer;
import net.minecraft.client.renderer.feature.RenderTypeFeatureRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Emits cached item quads when {@link ItemQuadCache} has them. On a miss the
 * original prepareMainSubmit code runs.
 */
@Mixin(ItemFeatureRenderer.class)
public abstract class ItemQuadCacheMixin extends RenderTypeFeatureRenderer<ItemFeatureRenderer.Submit> {

    @Inject(
        method = "prepareMainSubmit(Lnet/minecraft/client/renderer/feature/ItemFeatureRenderer$Submit;)V",
        at = @At("HEAD"), cancellable = true, require = 0)
    private void leaf$emitCachedQuads(ItemFeatureRenderer.Submit submit, CallbackInfo ci) {
        // getVertexBuilder is inherited from RenderTypeFeatureRenderer, which is why this mixin
        // extends that class.
        if (com.prinolia.perf.ItemQuadCache.tryEmit(this::getVertexBuilder, submit)) {
            ci.cancel();
        }
    }
}
