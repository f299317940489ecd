package com.prinolia.mixin;

import com.prinolia.PrinoLia;
import com.prinolia.combat.HurtCamModule;

import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces Minecraft's vanilla hurt camera tilt with a configurable version
 * while the hurt cam module is enabled.
 *
 * <p>Our replacement applies:
 * <ul>
 *   <li>{@code intensity} — multiplier on the entire effect (0.0 or less = none).</li>
 *   <li>{@code tiltAngle} — tilt in degrees, scaled by the hurt animation and {@code intensity}.</li>
 *   <li>When {@code deathTilt} is false, dead players receive no tilt.</li>
 * </ul>
 *
 * @implNote Uses {@code require = 0} as a graceful-degradation guard: if the target method
 *           cannot be found, the mixin silently no-ops instead of crashing the game.
 */
@Mixin(net.minecraft.client.renderer.GameRenderer.class)
public abstract class HurtCamMixin
{
            /**
             * Runs at HEAD so the vanilla tilt can be cancelled before it applies. While the
             * module is off, or before modManager exists, vanilla behaviour is left untouched.
             */
            @Inject(method = "bobHurt", at = @At("HEAD"), cancellable = true, require = 0)
    private void prinolia$onTiltViewWhenHurt(net.minecraft.client.renderer.state.level.CameraRenderState cameraState, com.mojang.blaze3d.vertex.PoseStack poseStack, CallbackInfo ci)
    {
        HurtCamModule hurtCam = PrinoLia.modManager == null ? null : PrinoLia.modManager.getModule(HurtCamModule.class);
        if (!(hurtCam != null && hurtCam.isEnabled())) return;


        // Cancelling comes before the intensity and entity checks, so every early return below
        // means no tilt at all, not the vanilla tilt.
        ci.cancel();

        float intensity = hurtCam.intensity;
        if (intensity <= 0.0f) return;

        net.minecraft.client.renderer.state.level.CameraEntityRenderState entityState = cameraState.entityRenderState;
        if (entityState == null || !entityState.isLiving) return;
        float hurtTime = entityState.hurtTime;

                if (entityState.isDeadOrDying)
        {
            if (!hurtCam.deathTilt) return;

            float f = Math.min(entityState.deathTime, 20.0f);
            // With f clamped to 0..20, the angle goes from 40 - 8000/200 = 0 to 40 - 8000/220 ≈
            // 3.64 degrees, then is multiplied by intensity.
            com.prinolia.util.render.RenderUtil.rotate(poseStack, com.mojang.math.Axis.ZP.rotationDegrees((40.0f - 8000.0f / (f + 200.0f)) * intensity));
            return;
        }


                if (hurtTime < 0.0f) return;


        float progress = hurtTime / entityState.hurtDuration;
        // sin(progress^4 * pi) is 0 at progress 0 and 1 and peaks near progress 0.84. At progress
        // 0.5 it is about 0.195.
        float sway = Mth.sin(progress * progress * progress * progress * 3.1415927f) * intensity;

                        float hurtDir = hurtCam.computeHurtYaw(entityState.hurtDir);
        // Turn to the hurt direction, roll, then turn back. This keeps the roll along that
        // direction, so the three rotations must stay in this order.
        com.prinolia.util.render.RenderUtil.rotate(poseStack, com.mojang.math.Axis.YP.rotationDegrees(-hurtDir));
        com.prinolia.util.render.RenderUtil.rotate(poseStack, com.mojang.math.Axis.ZP.rotationDegrees(-sway * hurtCam.tiltAngle));
        com.prinolia.util.render.RenderUtil.rotate(poseStack, com.mojang.math.Axis.YP.rotationDegrees(hurtDir));
    }
}
