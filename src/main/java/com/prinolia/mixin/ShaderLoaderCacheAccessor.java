/*
 * Lets other code call the private getOrLoadPostChain of ShaderManager's nested PostChainCache
 * class, which is targeted by its name string.
 */
package com.prinolia.mixin;

import java.util.Set;

import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

// Invoker for the post-chain cache's loader.
@Mixin(targets = "net.minecraft.client.renderer.ShaderManager$PostChainCache")
public interface ShaderLoaderCacheAccessor {
    @Invoker("getOrLoadPostChain")
    PostChain invokeGetOrLoadProcessor(Identifier location, Set<Identifier> context);
}
