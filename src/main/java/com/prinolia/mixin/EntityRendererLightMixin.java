/*
 * Raises the packed light an entity renderer returns to the block light level LightBoost reports
 * for the entity's block position. This only happens when that level is brighter than the block
 * light vanilla already computed, and sky light is left intact.
 */
package com.prinolia.mixin;

import com.prinolia.combat.LightBoost;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderer.class)
public abstract class EntityRendererLightMixin {

    @Inject(method = "getPackedLightCoords", at = @At("RETURN"), cancellable = true, require = 0)
    private void onGetLight(Entity entity, float partialTicks, CallbackInfoReturnable<Integer> cir) {
        if (!LightBoost.isActive()) return;

        int blockLight = LightBoost.getLightLevel(entity.blockPosition());
        if (blockLight <= 0) return;

        int original = cir.getReturnValue();
        // if vanilla block light is already at least as bright, do not interfere.
        if (blockLight <= ((original >> 4) & 0xF)) return;

        // keep sky light, replace block light.
        cir.setReturnValue((original & 0xFFF00000) | Math.min(240, blockLight << 4));
    }
}
