package com.prinolia.mixin;

import com.prinolia.replay.export.ReplayExporter;
import com.prinolia.replay.audio.FovCalculator;
import com.prinolia.replay.audio.ReplayState;
import com.prinolia.screen.ReplayEditorScreen;
import com.prinolia.util.GuiAccess;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Overrides the camera FOV during a replay with the replay camera's FOV when
 * one is set, and in the editor preview frames the result to the window size.
 */
@Mixin(value = Camera.class, priority = 1100)
public abstract class ReplayFovMixin {

    /**
     * False while exporting, so exported frames never get the window-size adjustment.
     */
    @Unique
    private static boolean leaf$editorPreview() {
        return GuiAccess.getScreen(Minecraft.getInstance()) instanceof ReplayEditorScreen
                && !ReplayExporter.isExporting();
    }

    /** Adjusts the FOV to the window size, in the editor preview only. */
    @Unique
    private static double leaf$framed(double fov) {
        if (!leaf$editorPreview()) return fov;
        Minecraft mc = Minecraft.getInstance();
        return FovCalculator.adjustFov(fov, mc.getWindow().getWidth(), mc.getWindow().getHeight());
    }

    /**
     * A NaN FOV means no replay override. NaN outside the preview keeps vanilla. NaN inside the
     * preview frames the vanilla FOV. A set value replaces it and is framed only in the preview.
     */
    @Inject(method = "calculateFov", at = @At("RETURN"), cancellable = true)
    private void leaf$replayFov(float tickProgress, CallbackInfoReturnable<Float> cir) {
        double override = ReplayState.getFov();
        if (Double.isNaN(override) && !leaf$editorPreview()) return;
        cir.setReturnValue((float) leaf$framed(Double.isNaN(override)
                ? cir.getReturnValue() : override));
    }
}
