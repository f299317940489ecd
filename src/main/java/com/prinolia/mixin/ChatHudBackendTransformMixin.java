/*
 * Moves and scales vanilla chat drawing by changing the pose of the drawing access's text
 * parameters right after it is constructed. The offset and scale come from VanillaHudOffsets and
 * VanillaHudDefaults under the VANILLA_CHAT key.
 */
package com.prinolia.mixin;

import com.prinolia.ui.VanillaHudDefaults;
import com.prinolia.ui.VanillaHudOffsets;

import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.joml.Matrix3x2f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Priority 1100 is above Mixin's default of 1000.
 */
@Mixin(targets = "net.minecraft.client.gui.components.ChatComponent$DrawingBackgroundGraphicsAccess",
       priority = 1100)
public abstract class ChatHudBackendTransformMixin {

    @Shadow private ActiveTextCollector.Parameters parameters;

    @Inject(method = "<init>(Lnet/minecraft/client/gui/GuiGraphicsExtractor;)V",
            at = @At("RETURN"), require = 0)
    private void leaf$shiftTransformation(GuiGraphicsExtractor guiGraphics, CallbackInfo ci) {
        float scale = VanillaHudOffsets.getScaleRaw("VANILLA_CHAT");
        // An untouched layout leaves the vanilla pose as it is.
        if (VanillaHudOffsets.untouched("VANILLA_CHAT", scale)) return;
        try {
            float[] off = VanillaHudDefaults.transformOriginOffset("VANILLA_CHAT");
            // The translation is applied before scaling, so scaling happens about the offset
            // origin. A scale within 0.001 of 1, such as 1.0005, is not applied.
            Matrix3x2f pivoted = new Matrix3x2f(this.parameters.pose())
                    .translate(off[0], off[1]);
            if (Math.abs(scale - 1f) >= 0.001f) pivoted.scale(scale, scale);
            // withPose yields new parameters, which are stored back into the shadowed field.
            this.parameters = this.parameters.withPose(pivoted);
        } catch (Throwable ignored) {
        }
    }
}
