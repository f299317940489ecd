package com.prinolia.mixin;

import com.prinolia.util.LowFireHelper;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.ScreenEffectRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ScreenEffectRenderer.class)
public abstract class LowFireMixin
{
    //lower the first-person fire overlay by LowFire's offset
    @Inject(method = "renderFire", at = @At("HEAD"))
    private static void prinolia$lowerFire(PoseStack poseStack, CallbackInfo ci)
    {
        LowFireHelper.applyLowFireOffset(poseStack);
    }

    @Inject(method = "renderFire", at = @At("RETURN"))
    private static void prinolia$restoreFire(PoseStack poseStack, CallbackInfo ci)
    {
        LowFireHelper.removeLowFireOffset(poseStack);
    }
}
