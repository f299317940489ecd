package com.prinolia.mixin.performance;

import net.minecraft.client.renderer.entity.EntityRenderer;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Currently applies no changes to {@link EntityRenderer}.
 */
@Mixin(EntityRenderer.class)
public abstract class EntityShadowCullMixin {
}
