/*
 * Wires ShaderPrewarm into ShaderManager. start() runs when the constructor returns, beginBatch()
 * runs at the head of each reload, and endBatch() runs when apply returns, so work between them
 * falls into one batch. The static compilePipelines hook first offers ShaderPrewarm the device,
 * shader sources, pipeline list and both executors.
 */
package com.prinolia.mixin.performance;

import com.prinolia.perf.ShaderPrewarm;
import com.mojang.renderpearl.api.device.GpuDevice;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.pipeline.ShaderSource;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.client.renderer.ShaderManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks {@link ShaderPrewarm} into the shader manager's lifecycle: starts it
 * with the manager, brackets each reload as a batch, and lets it take over
 * pipeline compilation when it returns a future. A null future leaves
 * compilation to vanilla.
 */
@Mixin(ShaderManager.class)
public abstract class ShaderPrewarmManagerMixin {

    /**
     * Runs after each ShaderManager constructor returns, so constructing more than one manager
     * calls start() more than once.
     */
    @Inject(method = "<init>", at = @At("RETURN"), require = 0)
    private void leaf$startLinker(CallbackInfo ci) {
        com.prinolia.perf.ShaderPrewarm.start();
    }

    /**
     * At HEAD, beginBatch runs before reload does any of its own work.
     */
    @Inject(method = "reload", at = @At("HEAD"), require = 0)
    private void leaf$beginBatch(CallbackInfoReturnable<CompletableFuture<Void>> cir) {
        com.prinolia.perf.ShaderPrewarm.beginBatch();
    }

    /**
     * Declared static because the target compilePipelines is static.
     */
    @Inject(method = "compilePipelines", at = @At("HEAD"), cancellable = true, require = 0)
    private static void leaf$compilePipelines(
            GpuDevice device,
            ShaderSource shaderSources,
            List<RenderPipeline> pipelines,
            Executor backgroundExecutor,
            Executor foregroundExecutor,
            CallbackInfoReturnable<CompletableFuture<List<CompiledRenderPipeline>>> cir) {
        CompletableFuture<List<CompiledRenderPipeline>> future =
                com.prinolia.perf.ShaderPrewarm.compilePipelines(
                        device, shaderSources, pipelines, backgroundExecutor, foregroundExecutor);
        if (future != null) {
            cir.setReturnValue(future);
        }
    }

    /**
     * Placed before apply's return instructions, so endBatch runs only when apply completes
     * normally.
     */
    @Inject(method = "apply(Lcom/mojang/renderpearl/api/device/GpuDevice;"
                   + "Lnet/minecraft/client/renderer/ShaderManager$PendingResults;)V",
            at = @At("RETURN"), require = 0)
    private void leaf$endBatch(CallbackInfo ci) {
        com.prinolia.perf.ShaderPrewarm.endBatch();
    }
}
