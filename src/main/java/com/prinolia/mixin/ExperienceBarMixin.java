/*
 * Moves and scales the three contextual bars drawn in the experience-bar slot by the offsets and
 * scale configured for VANILLA_XPBAR. At the head of either extract method the pose matrix is
 * pushed and transformed, and at its return it is popped. leaf$xpPushed carries whether a push
 * happened from the first hook to the second, so the stack stays balanced. When the settings are
 * untouched or the transform throws, nothing is pushed and nothing is popped.
 */
package com.prinolia.mixin;

import com.prinolia.ui.VanillaHudDefaults;
import com.prinolia.ui.VanillaHudOffsets;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = {
        "net.minecraft.client.gui.contextualbar.ExperienceBar",
        "net.minecraft.client.gui.contextualbar.LocatorBar",
        "net.minecraft.client.gui.contextualbar.JumpableVehicleBar"
})
public abstract class ExperienceBarMixin {

    // Set by the head hook and cleared by the return hook, because popping without a matching push
    // would unbalance the shared pose stack.
    @Unique
    private boolean leaf$xpPushed;

    @Unique
    private boolean leaf$pushXp(GuiGraphicsExtractor gui) {
        if (gui == null) return false;
        float scale = VanillaHudOffsets.getScaleRaw("VANILLA_XPBAR");
        if (VanillaHudOffsets.untouched("VANILLA_XPBAR", scale)) return false;
        try {
            float[] off = VanillaHudDefaults.transformOriginOffset("VANILLA_XPBAR");
            gui.pose().pushMatrix();
            gui.pose().translate(off[0], off[1]);
            // A scale within 0.001 of 1 skips the scale call, so only the translation applies.
            if (Math.abs(scale - 1f) >= 0.001f) gui.pose().scale(scale, scale);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Unique
    private void leaf$popXp(GuiGraphicsExtractor gui) {
        if (gui == null) return;
        // Errors while popping are swallowed so a failure here cannot escape into the bar's own
        // render.
        try { gui.pose().popMatrix(); } catch (Throwable ignored) {}
    }

    @Inject(method = {
            "extractBackground(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/DeltaTracker;)V",
            "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/DeltaTracker;)V"
    }, at = @At("HEAD"), require = 0)
    private void leaf$renderBarHead(GuiGraphicsExtractor gui, DeltaTracker tickCounter, CallbackInfo ci) {
        leaf$xpPushed = leaf$pushXp(gui);
    }

    @Inject(method = {
            "extractBackground(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/DeltaTracker;)V",
            "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/DeltaTracker;)V"
    }, at = @At("RETURN"), require = 0)
    private void leaf$renderBarReturn(GuiGraphicsExtractor gui, DeltaTracker tickCounter, CallbackInfo ci) {
        if (leaf$xpPushed) {
            leaf$popXp(gui);
            leaf$xpPushed = false;
        }
    }
}
