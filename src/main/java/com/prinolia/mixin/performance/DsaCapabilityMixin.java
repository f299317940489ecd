/*
 * When the backend's DirectStateAccess.create returns, this hands the created object to
 * LeafGlCaps.record along with a flag saying whether the extension set advertises
 * GL_ARB_direct_state_access. The object is passed as returned, whichever implementation create
 * chose.
 */
package com.prinolia.mixin.performance;

import com.prinolia.perf.LeafGlCaps;
import com.mojang.renderpearl.backend.opengl.DirectStateAccess;
import com.mojang.renderpearl.backend.opengl.GlHeuristics;

import java.util.Set;

import org.lwjgl.opengl.GLCapabilities;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Records the DSA implementation the renderpearl backend created and whether
 * {@code GL_ARB_direct_state_access} is advertised.
 */
@Mixin(DirectStateAccess.class)
public abstract class DsaCapabilityMixin {
    @Inject(
            method = "create(Lorg/lwjgl/opengl/GLCapabilities;Ljava/util/Set;Lcom/mojang/renderpearl/backend/opengl/GlHeuristics;)Lcom/mojang/renderpearl/backend/opengl/DirectStateAccess;",
            at = @At("RETURN")
    )
    private static void leaf$recordDsa(GLCapabilities caps, Set<String> extensions, GlHeuristics heuristics,
                                       CallbackInfoReturnable<DirectStateAccess> cir) {
        // Any failure, including one inside LeafGlCaps.record, is swallowed, so create still
        // returns its result to its caller.
        try {
            // A null extension set counts as not advertising the extension rather than throwing.
            boolean arbDsa = extensions != null && extensions.contains("GL_ARB_direct_state_access");
            LeafGlCaps.record(cir.getReturnValue(), arbDsa);
        } catch (Throwable ignored) {
            // Never affect renderer init.
        }
    }
}
