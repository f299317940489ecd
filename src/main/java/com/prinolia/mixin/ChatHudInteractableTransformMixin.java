/*
 * After the constructor of the chat's focused drawing access returns, the injection replaces that
 * object's text collector parameters with a copy whose pose is translated by the VANILLA_CHAT
 * origin offset and scaled by the stored VANILLA_CHAT scale. It leaves the parameters alone when
 * VanillaHudOffsets reports the element untouched for that scale. Any exception keeps what the
 * constructor set.
 */
package com.prinolia.mixin;

import com.prinolia.ui.VanillaHudDefaults;
import com.prinolia.ui.VanillaHudOffsets;

import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.joml.Matrix3x2f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the VANILLA_CHAT offset and scale to the text collector parameters
 * of the focused chat drawing access, on top of their pose.
 */
@Mixin(targets = "net.minecraft.client.gui.components.ChatComponent$DrawingFocusedGraphicsAccess", priority = 1100)
public abstract class ChatHudInteractableTransformMixin {

    /**
     * Shadowed so the injection can swap in a transformed copy once the constructor has assigned
     * it.
     */
    @Shadow private ActiveTextCollector.Parameters parameters;

    @Inject(
            method = "<init>(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/gui/Font;IIZ)V",
            at = @At("RETURN"),
            require = 0
    )
    private void leaf$shiftTransformation(GuiGraphicsExtractor access, Font font, int left, int bottom, boolean draft, CallbackInfo ci) {
        float scale = VanillaHudOffsets.getScaleRaw("VANILLA_CHAT");
        if (VanillaHudOffsets.untouched("VANILLA_CHAT", scale)) return;
        try {
            float[] off = VanillaHudDefaults.transformOriginOffset("VANILLA_CHAT");
            // The matrix is copied because JOML translate and scale change the matrix in place,
            // and the original parameters must keep their pose.
            Matrix3x2f pose = new Matrix3x2f(parameters.pose());
            pose.translate(off[0], off[1]);
            // Translating before scaling scales text about the shifted origin: with offset (10, 0)
            // and scale 2, a point at x=5 lands at 10 + 2*5 = 20 before the original pose applies.
            // A scale within 0.001 of 1, such as 1.0005, skips the scale call.
            if (Math.abs(scale - 1.0f) >= 0.001f) {
                pose.scale(scale, scale);
            }
            parameters = parameters.withPose(pose);
        } catch (Throwable ignored) {
        }
    }

}
