package com.prinolia.mixin;

import com.prinolia.ui.VanillaHudDefaults;
import com.prinolia.ui.VanillaHudOffsets;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.SubtitleOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Vanilla HUD: subtitles. Hides the subtitle overlay or moves and scales it according to the
 * stored HUD offsets, around {@link SubtitleOverlay#extractRenderState}.
 */
@Mixin(SubtitleOverlay.class)
public abstract class SubtitleOverlayPositionMixin {

    /**
     * Per overlay instance. It is set at HEAD and cleared at RETURN so every pushMatrix gets
     * exactly one popMatrix.
     */
    @Unique private boolean leaf$subtitlesPushed;

    // Cancels the render when the component is hidden.
    @Unique
    private static boolean leaf$hidden(CallbackInfo ci, String component) {
        if (!VanillaHudOffsets.isHidden(component)) return false;
        ci.cancel();
        return true;
    }

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;)V", at = @At("HEAD"), cancellable = true, require = 0)
    private void leaf$subtitlesHead(GuiGraphicsExtractor graphics, CallbackInfo ci) {
        // A cancelled render skips the RETURN hook, so nothing is pushed on this path.
        if (leaf$hidden(ci, "VANILLA_SUBTITLES")) return;
        // Paired with the RETURN inject below, which pops only if a push happened here.
        leaf$subtitlesPushed = leaf$pushTransform(graphics);
    }

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;)V", at = @At("RETURN"), require = 0)
    private void leaf$subtitlesReturn(GuiGraphicsExtractor graphics, CallbackInfo ci) {
        if (leaf$subtitlesPushed) {
            leaf$popTransform(graphics);
            leaf$subtitlesPushed = false;
        }
    }

    /** Translates by the transform origin offset, then scales; returns whether a matrix was pushed. */
    @Unique
    private static boolean leaf$pushTransform(GuiGraphicsExtractor graphics) {
        if (graphics == null) return false;
        float scale = VanillaHudOffsets.getScaleRaw("VANILLA_SUBTITLES");
        // With unchanged offsets and scale, no matrix is pushed and the vanilla layout is kept.
        if (VanillaHudOffsets.untouched("VANILLA_SUBTITLES", scale)) return false;
        try {
            float[] origin = VanillaHudDefaults
                .transformOriginOffset("VANILLA_SUBTITLES");
            graphics.pose().pushMatrix();
            graphics.pose().translate(origin[0], origin[1]);
            // A scale within 0.001 of 1 is skipped, but the origin translation is still applied.
            if (Math.abs(scale - 1.0f) >= 0.001f) graphics.pose().scale(scale, scale);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Unique
    private static void leaf$popTransform(GuiGraphicsExtractor graphics) {
        if (graphics == null) return;
        // Pop failures are swallowed, so a broken pose stack never stops the subtitle render.
        try { graphics.pose().popMatrix(); } catch (Throwable ignored) {}
    }
}
