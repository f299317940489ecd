package com.prinolia.mixin;

import com.mojang.blaze3d.platform.NativeImage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Read access to {@code NativeImage}'s private native-memory pointer and
 * direct construction of an image over an existing pointer.
 */
@Mixin(NativeImage.class)
public interface NativeImageAccessor {
    /**
     * Native address of the pixel buffer, as held by the image.
     */
    @Accessor("pixels")
    long leaf$pixels();

    /**
     * Calls NativeImage's constructor that wraps an existing pointer instead of allocating new
     * memory.
     */
    @Invoker("<init>")
    static NativeImage leaf$create(NativeImage.Format format, int w, int h,
                                    boolean useStb, long pointer) {
        // Mixin replaces this body; the throw is reached only if the invoker was not applied.
        throw new AssertionError();
    }
}
