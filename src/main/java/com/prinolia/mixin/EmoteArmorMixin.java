/*
 * Declares an empty mixin on the humanoid armor layer; it adds no fields or injections.
 */
package com.prinolia.mixin;

import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(HumanoidArmorLayer.class)
public abstract class EmoteArmorMixin {
}
