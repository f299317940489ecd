/*
 * Raises the block-light level reported by client render views to LightBoost's dynamic level
 * whenever that is higher than the vanilla value.
 */
package com.prinolia.mixin;

import com.prinolia.combat.LightBoost;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndLightGetter;
import net.minecraft.world.level.LightLayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockAndLightGetter.class)
public interface BlockRenderViewMixin {

    /**
     * require = 1 makes mixin application fail if this getBrightness target is not found. Sky
     * light, and any value where the dynamic level does not exceed vanilla, pass through
     * unchanged. The result is capped at 15: a dynamic level of 18 over vanilla 7 returns 15.
     */
    @Inject(method = "getBrightness(Lnet/minecraft/world/level/LightLayer;Lnet/minecraft/core/BlockPos;)I",
            at = @At("RETURN"), cancellable = true, require = 1)
    private void prinolia$boostDynamicLight(LightLayer layer, BlockPos pos,
                                              CallbackInfoReturnable<Integer> cir) {
        // Only client-side render views get the dynamic light boost
        if (!(this instanceof net.minecraft.client.renderer.block.BlockAndTintGetter)) return;
        if (layer != LightLayer.BLOCK) return;
        if (!LightBoost.isActive()) return;
        int dynamic = LightBoost.getLightLevel(pos);
        int vanilla = cir.getReturnValue();
        if (dynamic > vanilla) cir.setReturnValue(Math.min(15, dynamic));
    }
}
