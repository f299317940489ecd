/*
 * Mixin accessor for the private list of passes in a PostChain; cast a PostChain to this interface
 * to read it.
 */
package com.prinolia.mixin;

import java.util.List;

import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PostChain.class)
public interface PostEffectProcessorAccessor {
    @Accessor
    List<PostPass> getPasses();
}
