/*
 * Targets ParticleEngine but adds no fields, methods or injectors.
 */
package com.prinolia.mixin.performance;

import net.minecraft.client.particle.ParticleEngine;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ParticleEngine.class)
public abstract class ParticleManagerCapMixin {
}
