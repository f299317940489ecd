/*
 * Hooks the camera for zoom and a free-look orbit view. While ZoomController is zooming or
 * animating, calculateFov returns its current zoom. alignWithEntity has its first setRotation
 * redirected to MouseLookModule's yaw and pitch. After it finishes, the camera is moved to orbit
 * the player's eyes at the module's distance, shortened to stop before blocks. Both
 * alignWithEntity hooks read the same module state, so rotation and position agree.
 */
package com.prinolia.mixin;

import com.prinolia.PrinoLia;
import com.prinolia.combat.MouseLookModule;
import com.prinolia.combat.ZoomController;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Camera.class)
public abstract class CameraMixin {

    @Shadow
    protected abstract void setPosition(Vec3 pos);

    @Shadow
    protected abstract void setRotation(float yaw, float pitch);

    /**
     * With require = 0 the hook is skipped silently if calculateFov is absent. updateZoom receives
     * the vanilla FOV on every call, even when no zoom is active.
     */
    @Inject(method = "calculateFov", at = @At("RETURN"), cancellable = true, require = 0)
    private void prinolia$applyZoomFov(float tickProgress, CallbackInfoReturnable<Float> cir) {
        ZoomController zoomModule = PrinoLia.modManager.getModule(ZoomController.class);
        if (zoomModule == null || !zoomModule.isEnabled()) return;
        float vanillaFov = cir.getReturnValue();
        zoomModule.updateZoom(vanillaFov);
        if (zoomModule.isZoomActive() || zoomModule.isZoomAnimating()) {
            cir.setReturnValue((float) zoomModule.getCurrentZoom());
        }
    }

    /**
     * ordinal = 0 redirects only the first setRotation in alignWithEntity; when free look is
     * inactive, the vanilla yaw and pitch pass through.
     */
    @Redirect(method = "alignWithEntity", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setRotation(FF)V", ordinal = 0), require = 0)
    private void prinolia$earlyRotationOverride(Camera instance, float yaw, float pitch) {
        MouseLookModule module = PrinoLia.modManager.getModule(MouseLookModule.class);
        if (module != null && module.isEnabled() && module.isActive()) {
            setRotation(module.getYaw(), module.getPitch());
        } else {
            setRotation(yaw, pitch);
        }
    }

    @Inject(method = "alignWithEntity", at = @At("TAIL"))
    private void prinolia$finalCameraOverride(float f, CallbackInfo ci) {
        BlockGetter world = Minecraft.getInstance().level;
        if (world == null) return;

        MouseLookModule module = PrinoLia.modManager.getModule(MouseLookModule.class);
        if (module != null && module.isEnabled() && module.isActive()) {
            Minecraft client = Minecraft.getInstance();
            if (client.player == null) return;

            float yaw = module.getYaw();
            float pitch = module.getPitch();

            double yawRad = Math.toRadians(yaw);
            double pitchRad = Math.toRadians(pitch);
            double distance = module.getDistance();

            // Spherical offset from yaw and pitch: yaw 0 and pitch 0 give (0, 0, -distance), and
            // yaw 90 with pitch 0 at distance 4 gives roughly (4, 0, 0).
            double dx = Math.sin(yawRad) * Math.cos(pitchRad) * distance;
            double dy = Math.sin(pitchRad) * distance;
            double dz = -Math.cos(yawRad) * Math.cos(pitchRad) * distance;

            // Eye position is the player's interpolated position at partial tick f, raised by the
            // eye height of the current pose.
            double eyeX = client.player.getPosition(f).add(0, client.player.getEyeHeight(client.player.getPose()), 0).x;
            double eyeY = client.player.getPosition(f).add(0, client.player.getEyeHeight(client.player.getPose()), 0).y;
            double eyeZ = client.player.getPosition(f).add(0, client.player.getEyeHeight(client.player.getPose()), 0).z;

            Vec3 eyes = new Vec3(eyeX, eyeY, eyeZ);
            Vec3 direction = new Vec3(dx, dy, dz);

            // Starts at the full distance and only shrinks to the nearest hit found by the corner
            // rays.
            double collisionMinimumDistance = distance;

            // Ray-cast from the eight corners of a small box around the eyes so the camera does not clip into blocks
            float cameraSize = 0.1F;
            Vec3[] corners = new Vec3[8];
            // Bits 0, 1 and 2 of i pick the x, y and z signs: i = 5 (binary 101) gives +0.1, -0.1,
            // +0.1.
            for(int i = 0; i < 8; i++) {
                double xSign = ((i & 1) * 2 - 1) * cameraSize;
                double ySign = ((i >> 1 & 1) * 2 - 1) * cameraSize;
                double zSign = ((i >> 2 & 1) * 2 - 1) * cameraSize;
                corners[i] = eyes.add(xSign, ySign, zSign);
            }

            for (Vec3 corner : corners) {
                Vec3 end = corner.add(direction);
                // Uses VISUAL block shapes, ignores fluids, and passes the player as the ray's
                // entity context.
                HitResult hit = world.clip(new ClipContext(
                        corner,
                        end,
                        ClipContext.Block.VISUAL,
                        ClipContext.Fluid.NONE,
                        client.player
                ));

                if (hit.getType() != HitResult.Type.MISS) {
                    // Distance is measured from the corner that hit, not from the eye point.
                    double dist = hit.getLocation().distanceTo(corner);
                    if (dist < collisionMinimumDistance) {
                        collisionMinimumDistance = dist;
                    }
                }
            }

            if (collisionMinimumDistance < distance) {
                // Scaling keeps the direction and shortens the length: distance 4 with a hit at
                // 1.5 scales by 0.375.
                direction = direction.scale(collisionMinimumDistance / distance);
            }

            Vec3 finalPos = eyes.add(direction);
            setPosition(finalPos);
            // Rotation is set again after the position so the camera ends on the module's yaw and
            // pitch.
            setRotation(yaw, pitch);
        }

    }
}
