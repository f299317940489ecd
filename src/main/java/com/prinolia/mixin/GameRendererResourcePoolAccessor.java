/*
 * Mixin accessor exposing GameRenderer's cross-frame resource pool. With no name given, the field
 * name resourcePool is taken from the getter.
 */
package com.prinolia.mixin;

import com.mojang.blaze3d.resource.CrossFrameResourcePool;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GameRenderer.class)
public interface GameRendererResourcePoolAccessor {
    @Accessor
    CrossFrameResourcePool getResourcePool();
}
