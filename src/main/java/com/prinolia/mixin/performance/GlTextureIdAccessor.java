package com.prinolia.mixin.performance;

import com.mojang.renderpearl.backend.opengl.GlTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the GL texture id of renderpearl's {@link GlTexture}.
 */
@Mixin(GlTexture.class)
public interface GlTextureIdAccessor {
    /**
     * Reads the stored id field directly; no GL call is made.
     */
    @Accessor("id") int leaf$glId();
}
