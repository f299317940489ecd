/*
 * When the perf/dsa-clears toggle and the recorded DSA capability allow it, replaces the GL
 * command encoder's depth-texture clear with glClearNamedFramebufferfv on one shared framebuffer.
 * That framebuffer is created lazily, set up as depth-only, and keeps its attachment between
 * calls. It is reattached only when the texture object or its GL name changes. The vanilla clear
 * is cancelled only after the DSA clear is issued; every early return or exception lets it run.
 */
package com.prinolia.mixin.performance;

import static org.lwjgl.opengl.GL11.GL_DEPTH;
import static org.lwjgl.opengl.GL11.GL_NONE;
import static org.lwjgl.opengl.GL30.GL_DEPTH_ATTACHMENT;
import static org.lwjgl.opengl.GL30.GL_FRAMEBUFFER;
import static org.lwjgl.opengl.GL30.GL_FRAMEBUFFER_COMPLETE;

import com.prinolia.config.FeatureToggle;
import com.prinolia.perf.LeafGlCaps;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.backend.opengl.GlStateManager;
import com.mojang.renderpearl.backend.opengl.GlTexture;

import java.nio.FloatBuffer;

import org.lwjgl.opengl.ARBDirectStateAccess;
import org.lwjgl.system.MemoryUtil;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * DSA depth clear via {@code ARB_direct_state_access}.
 *
 * <p>Behind {@link FeatureToggle#isEnabled} and {@link LeafGlCaps#hasDirectStateAccess()}.
 * Single-mip {@link GlTexture} depth targets are attached to a private framebuffer,
 * created on first use, and cleared through it; any other case, or a framebuffer
 * status failure, falls back to the unchanged {@code clearDepthTexture}.
 */
@Mixin(targets = "com.mojang.renderpearl.backend.opengl.GlCommandEncoder")
public abstract class DsaClearMixin {
    /**
     * Read once when the class initializes; later changes to the toggle are not seen.
     */
    @Unique
    private static final boolean LEAF$ENABLED = FeatureToggle.isEnabled("perf/dsa-clears", "leaf.dsaClears");

    /**
     * Holds one native float, allocated once and reused for every clear; its address goes to the
     * raw nglClearNamedFramebufferfv.
     */
    @Unique
    private static final FloatBuffer LEAF$DEPTH = MemoryUtil.memAllocFloat(1);
    @Unique
    private static final long LEAF$DEPTH_ADDR = MemoryUtil.memAddress(LEAF$DEPTH);

    /**
     * 0 means the framebuffer has not been created yet. The two fields below describe what is
     * currently attached, with -1 and null meaning nothing.
     */
    @Unique
    private static int leaf$depthFbo;

    @Unique
    private static GpuTexture leaf$attachedTexture;

    @Unique
    private static int leaf$attachedId = -1;

    @Inject(method = "clearDepthTexture(Lcom/mojang/renderpearl/api/textures/GpuTexture;D)V", at = @At("HEAD"), cancellable = true)
    private void leaf$dsaClearDepth(GpuTexture depthTexture, double clearValue, CallbackInfo ci) {
        if (!LEAF$ENABLED || !LeafGlCaps.hasDirectStateAccess()) {
            return;
        }
        if (!(depthTexture instanceof GlTexture)) {
            return;
        }
        // Only mip level 0 is attached below, so textures with more levels keep the vanilla clear.
        if (depthTexture.getMipLevels() != 1) {
            return;
        }
        try {
            int depthId = ((GlTextureIdAccessor) depthTexture).leaf$glId();
            if (depthId == 0) {
                return;
            }
            if (leaf$depthFbo == 0) {
                leaf$depthFbo = ARBDirectStateAccess.glCreateFramebuffers();
                if (leaf$depthFbo == 0) {
                    return;
                }
                // With draw and read buffers set to GL_NONE, the framebuffer needs no color
                // attachment to be complete.
                ARBDirectStateAccess.glNamedFramebufferDrawBuffer(leaf$depthFbo, GL_NONE);
                ARBDirectStateAccess.glNamedFramebufferReadBuffer(leaf$depthFbo, GL_NONE);
                leaf$attachedTexture = null;
                leaf$attachedId = -1;
            }
            // Comparing the GL name as well catches the same texture object now backed by a
            // different name.
            if (leaf$attachedTexture != depthTexture || leaf$attachedId != depthId) {
                ARBDirectStateAccess.glNamedFramebufferTexture(leaf$depthFbo, GL_DEPTH_ATTACHMENT, depthId, 0);
                if (ARBDirectStateAccess.glCheckNamedFramebufferStatus(leaf$depthFbo, GL_FRAMEBUFFER) != GL_FRAMEBUFFER_COMPLETE) {
                    // Clearing the cached attachment on failure forces a fresh attach attempt on
                    // the next clear.
                    leaf$attachedTexture = null;
                    leaf$attachedId = -1;
                    return;
                }
                leaf$attachedTexture = depthTexture;
                leaf$attachedId = depthId;
            }
            // A GL depth clear obeys the depth write mask and the scissor test, so both are set
            // here to let the clear cover the whole texture.
            GlStateManager._depthMask(true);
            GlStateManager._disableScissorTest();
            MemoryUtil.memPutFloat(LEAF$DEPTH_ADDR, (float) clearValue);
            // For GL_DEPTH the draw buffer index must be 0, and the single float is the clear
            // depth; for example, a clearValue of 1.0 stores 1.0f.
            ARBDirectStateAccess.nglClearNamedFramebufferfv(leaf$depthFbo, GL_DEPTH, 0, LEAF$DEPTH_ADDR);
            ci.cancel();
        } catch (Throwable ignored) {
            // Fall through to the regular clear.
        }
    }
}
