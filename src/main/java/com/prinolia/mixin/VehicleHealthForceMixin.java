/*
 * Lets a forced HUD preview show vehicle hearts when the player has no mount, and measures where
 * those hearts land. Calls to extractVehicleHealth are wrapped by a static flag and by
 * VanillaHudMeasure begin and commit calls. Inside that window, a null vehicle lookup is replaced
 * by the local player while VanillaHudForce is active. Each heart sprite blit reports its
 * rectangle to VanillaHudMeasure before it draws unchanged.
 */
package com.prinolia.mixin;

import com.prinolia.ui.VanillaHudForce;
import com.prinolia.ui.VanillaHudMeasure;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

//vanilla skips the vehicle hearts without a vehicle; while the HUD preview is forced
//the player stands in as vehicle. geometry stays vanilla and is only measured
@Mixin(Hud.class)
public class VehicleHealthForceMixin
{
    /**
     * Static, so it is shared by every Hud instance. It limits the vehicle substitution to lookups
     * made during extractVehicleHealth.
     */
    @Unique
    private static boolean leaf$insideVehicleRender;

    @Inject(method = "extractVehicleHealth",
            at = @At("HEAD"), require = 0)
    private void leaf$enterVehicleRender(GuiGraphicsExtractor gg, CallbackInfo ci)
    {
        leaf$insideVehicleRender = true;
        VanillaHudMeasure.beginVehicle();
    }

    @Inject(method = "extractVehicleHealth",
            at = @At("RETURN"), require = 0)
    private void leaf$exitVehicleRender(GuiGraphicsExtractor gg, CallbackInfo ci)
    {
        leaf$insideVehicleRender = false;
        VanillaHudMeasure.commitVehicle();
    }

    @Inject(method = "getPlayerVehicleWithHealth",
            at = @At("RETURN"),
            cancellable = true,
            require = 0)
    private void leaf$forcePreviewVehicle(CallbackInfoReturnable<LivingEntity> cir)
    {
        // Outside the vehicle render, the lookup keeps its vanilla result, so other callers never
        // see the player as a vehicle.
        if(!leaf$insideVehicleRender || !VanillaHudForce.isActive()) return;
        // A real vehicle is always kept.
        if(cir.getReturnValue() != null) return;

        Minecraft mc = Minecraft.getInstance();
        if(mc != null && mc.player != null)
            cir.setReturnValue(mc.player);
    }

    @Redirect(method = "extractVehicleHealth",
              at = @At(value = "INVOKE",
                       target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/renderpearl/api/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V"),
              require = 0)
    //measure first, then draw exactly as vanilla
    private void leaf$measureVehicleHeart(GuiGraphicsExtractor gg, RenderPipeline pipeline, Identifier sprite,
                                          int x, int y, int w, int h)
    {
        // Records the sprite's rectangle before drawing, so the measurement covers every heart
        // that vanilla draws.
        VanillaHudMeasure.expandVehicle(x, y, w, h);
        gg.blitSprite(pipeline, sprite, x, y, w, h);
    }
}
