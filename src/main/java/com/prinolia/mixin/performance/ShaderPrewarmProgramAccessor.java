/*
 * Exposes GlProgram's private constructor, taking a GL program id and a label; Mixin replaces the
 * throwing body.
 */
package com.prinolia.mixin.performance;

import com.mojang.renderpearl.backend.opengl.GlProgram;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(GlProgram.class)
public interface ShaderPrewarmProgramAccessor {

    @Invoker("<init>")
    static GlProgram leaf$create(int id, String label) {
        throw new AssertionError();
    }
}
