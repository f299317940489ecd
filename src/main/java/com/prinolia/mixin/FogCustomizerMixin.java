/*
 * Rewrites the fog distances FogRenderer writes into its buffer. A replay frame disables fog
 * entirely; otherwise an active FogModule derives new environmental start and end values from
 * vanilla's values and the fluid the camera is in.
 */
package com.prinolia.mixin;

import com.prinolia.camera.CameraAccess;
import com.prinolia.combat.FogModule;
import com.prinolia.PrinoLia;
import com.prinolia.replay.audio.ReplayState;

import net.minecraft.client.renderer.fog.FogRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(FogRenderer.class)
public class FogCustomizerMixin {

    @ModifyArgs(
            method = "updateBuffer(Lnet/minecraft/client/renderer/fog/FogData;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/fog/FogRenderer;updateBuffer(Ljava/nio/ByteBuffer;ILorg/joml/Vector4f;FFFFFF)V"
            ),
            require = 0)
    private void prinolia$overrideFog(Args args) {
        // while the replay look is active, push every fog distance to the maximum.
        if (ReplayState.getLook().hasFrame()) {
            // Arguments 3 to 8 are the six float parameters that follow the buffer, the int and
            // the color vector.
            for (int i = 3; i <= 8; i++) args.set(i, Float.MAX_VALUE);
            return;
        }
        FogModule fog = PrinoLia.modManager.getModule(FogModule.class);
        if (fog == null || !fog.isActive()) return;

        float vanillaEnvStart = args.get(5);
        float vanillaEnvEnd   = args.get(6);

        // An end beyond 3E38, near Float.MAX_VALUE, means vanilla already has this fog switched
        // off, so it is left that way.
        if (vanillaEnvEnd > 3E38F) return;

        int fluid = FogModule.fluidType(CameraAccess.getCamera().getFluidInCamera());
        args.set(5, fog.computeStart(fluid, vanillaEnvEnd, vanillaEnvStart));
        args.set(6, fog.computeEnd(fluid, vanillaEnvEnd, vanillaEnvEnd));
    }
}
