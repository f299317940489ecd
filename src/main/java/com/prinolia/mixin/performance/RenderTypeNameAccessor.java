/*
 * Exposes the private name string of a RenderType through an accessor.
 */
package com.prinolia.mixin.performance;

import net.minecraft.client.renderer.rendertype.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RenderType.class)
public interface RenderTypeNameAccessor {
    @Accessor("name") String leaf$getName();
}
