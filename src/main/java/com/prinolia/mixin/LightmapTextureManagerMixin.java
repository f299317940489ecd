/*
 * Declares a mixin on Lightmap that injects, adds or changes nothing.
 */
package com.prinolia.mixin;

import net.minecraft.client.renderer.Lightmap;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Lightmap.class)
public class LightmapTextureManagerMixin {
}
