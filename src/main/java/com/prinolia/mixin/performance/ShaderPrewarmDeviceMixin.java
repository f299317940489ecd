/*
 * Couples GL pipeline compilation to ShaderPrewarm. When the recompiler's shader-source step
 * returns, each pipeline's create info and source map are handed to ShaderPrewarm. When
 * compileProgram starts, a program ShaderPrewarm has already linked is adopted: its bind group
 * layouts are set up, its debug label is applied and it is returned in place of compiling. A null
 * from adopt lets vanilla compile.
 */
package com.prinolia.mixin.performance;

import com.prinolia.perf.ShaderPrewarm;
import com.mojang.renderpearl.backend.api.BackendRenderPipeline;
import com.mojang.renderpearl.backend.opengl.GlDebugLabel;
import com.mojang.renderpearl.backend.opengl.GlPipelineRecompiler;
import com.mojang.renderpearl.backend.opengl.GlProgram;

import java.util.Map;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hands the decompiled shader sources of each pipeline to {@link ShaderPrewarm},
 * and adopts a program it has already linked instead of compiling one inline.
 * When no linked program is available, vanilla compilation runs.
 */
@Mixin(GlPipelineRecompiler.class)
public abstract class ShaderPrewarmDeviceMixin {

    @Shadow @Final private static Logger LOGGER;
    @Shadow @Final private GlDebugLabel debugLabels;

    @Inject(method = "decompileShaders", at = @At("RETURN"), require = 0)
    private void leaf$submitLink(
            BackendRenderPipeline.CreateInfo createInfo,
            CallbackInfoReturnable<Map<BackendRenderPipeline.CreateInfo.Shader, String>> cir) {
        com.prinolia.perf.ShaderPrewarm.onDecompiled(createInfo, cir.getReturnValue());
    }

    @Inject(method = "compileProgram", at = @At("HEAD"), cancellable = true, require = 0)
    private void leaf$adoptLinked(
            BackendRenderPipeline.CreateInfo createInfo,
            Map<BackendRenderPipeline.CreateInfo.Shader, String> shaderSources,
            CallbackInfoReturnable<GlProgram> cir) {
        // adopt is looked up by create info alone; the shaderSources map passed to compileProgram
        // is not consulted here.
        GlProgram program = com.prinolia.perf.ShaderPrewarm.adopt(createInfo);
        if (program == null) {
            return;
        }
        try {
            program.setupBindGroupLayouts(createInfo.uniforms());
            this.debugLabels.applyLabel(program);
            cir.setReturnValue(program);
        } catch (IllegalArgumentException e) {
            // On failure the adopted program is closed and null is returned. compileProgram is
            // still cancelled, so the caller receives null rather than a vanilla compile.
            LOGGER.error("Couldn't compile program for pipeline {}", createInfo.name(), e);
            program.close();
            cir.setReturnValue(null);
        }
    }
}
