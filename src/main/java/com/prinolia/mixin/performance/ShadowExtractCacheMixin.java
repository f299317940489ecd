/*
 * Gives ShadowExtractCache the first chance at each shadow-piece extraction in EntityRenderer. It
 * passes the render state, level, shadow strength, the caller's mutable position and the chunk. A
 * true result cancels vanilla extraction for that piece, and false lets it run.
 */
package com.prinolia.mixin.performance;

import com.prinolia.perf.ShadowExtractCache;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips vanilla shadow piece extraction whenever {@link ShadowExtractCache}
 * has handled the piece itself.
 */
@Mixin(EntityRenderer.class)
public abstract class ShadowExtractCacheMixin {

    /**
     * With require=0, a signature mismatch leaves this injector unapplied, and every piece then
     * goes through vanilla extraction.
     */
    @Inject(
        method = "extractShadowPiece(Lnet/minecraft/client/renderer/entity/state/EntityRenderState;Lnet/minecraft/world/level/Level;FLnet/minecraft/core/BlockPos$MutableBlockPos;Lnet/minecraft/world/level/chunk/ChunkAccess;)V",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private void leaf$cachedShadowPiece(EntityRenderState renderState, Level level, float shadowStrength,
                                        BlockPos.MutableBlockPos mutablePos, ChunkAccess chunk, CallbackInfo ci) {
        if (com.prinolia.perf.ShadowExtractCache.extractPiece(
                renderState, level, shadowStrength, mutablePos, chunk)) {
            ci.cancel();
        }
    }
}
