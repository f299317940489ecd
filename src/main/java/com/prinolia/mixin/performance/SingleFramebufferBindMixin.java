package com.prinolia.mixin.performance;

import com.prinolia.config.FeatureToggle;
import com.mojang.renderpearl.backend.opengl.GlStateManager;

import org.lwjgl.opengl.GL30;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When enabled, binds {@code GL_FRAMEBUFFER} with a single
 * {@code glBindFramebuffer} call if the cached read and write framebuffers
 * are the same, and updates both cached bindings.
 */
@Mixin(GlStateManager.class)
public abstract class SingleFramebufferBindMixin {

    /**
     * These are GlStateManager's cached read and write bindings; this mixin both reads and writes
     * them.
     */
    @Shadow
    private static int readFbo;

    @Shadow
    private static int writeFbo;

    /**
     * Read once at class load, so changing the toggle takes effect only after a restart.
     */
    @Unique
    private static final boolean LEAF$ENABLED =
        FeatureToggle.isEnabled("perf/single-fbo-bind", "leaf.singleFboBind");

    /**
     * For other targets, when read and write differ, or when the framebuffer
     * is already bound, vanilla handling runs unchanged.
     */
    @Inject(method = "_glBindFramebuffer(II)V", at = @At("HEAD"), cancellable = true)
    private static void leaf$singleBind(int target, int framebuffer, CallbackInfo ci) {
        if (!LEAF$ENABLED) return;
        if (target != GL30.GL_FRAMEBUFFER) return;
        // Only fuse when read and write are bound to the same framebuffer.
        if (readFbo != writeFbo) return;
        // Already bound to the requested framebuffer: leave it to vanilla.
        if (readFbo == framebuffer) return;

        // Single call, both targets.
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
        // Both cached ids must follow the new binding because later checks compare against them.
        // For example, with read = write = 3, binding 5 leaves both at 5.
        readFbo = framebuffer;
        writeFbo = framebuffer;
        ci.cancel();
    }
}
