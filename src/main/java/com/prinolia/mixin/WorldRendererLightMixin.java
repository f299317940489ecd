/*
 * Raises the block light level in the packed light coordinates returned by
 * LightCoordsUtil.getLightCoords while LightBoost is active. The sky light bits are left
 * unchanged.
 */
package com.prinolia.mixin;

import com.prinolia.combat.LightBoost;

import net.minecraft.core.BlockPos;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.BlockAndLightGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LightCoordsUtil.class)
public abstract class WorldRendererLightMixin
{
    @Inject(method = "getLightCoords(Lnet/minecraft/util/LightCoordsUtil$BrightnessGetter;Lnet/minecraft/world/level/BlockAndLightGetter;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;)I",
            at = @At("RETURN"), cancellable = true, require = 0)
    private static void prinolia$onGetLightmapCoordsSmooth(LightCoordsUtil.BrightnessGetter brightnessGetter, BlockAndLightGetter lightGetter, BlockState state, BlockPos pos, CallbackInfoReturnable<Integer> cir)
    {
        prinolia$boostLight(pos, cir);
    }

    //raises the block light part of the packed coords to the boosted level
    @Unique
    private static void prinolia$boostLight(BlockPos pos, CallbackInfoReturnable<Integer> cir)
    {
        if(!LightBoost.isActive()) return;
        int target = LightBoost.getLightLevel(pos);
        // A target of zero or below leaves the vanilla value untouched.
        if(target <= 0) return;

        int packed = cir.getReturnValue();
        // Block light sits in bits 4 to 7; for example, packed 0x00F00050 gives cur 5.
        int cur = (packed >> 4) & 0xF;
        // The boost only raises light and never lowers it.
        if(target <= cur) return;

        // Keeps only the top 12 bits, which hold the sky part, and writes the target into the low
        // bits. A target of 12 gives 192, and any target of 15 or more is capped at 240.
        cir.setReturnValue((packed & 0xFFF00000) | Math.min(240, target << 4));
    }
}
