package com.prinolia.mixin;

import com.prinolia.replay.archive2.CameraLook;
import com.prinolia.replay.audio.ReplayState;

import net.minecraft.client.renderer.LevelRenderer;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While the replay look overrides the sky, the skybox pass is skipped and the
 * framebuffer background is replaced by the look's ARGB sky color.
 */
@Mixin(LevelRenderer.class)
public abstract class ReplaySkyMixin {

    @Inject(method = "addSkyPass", at = @At("HEAD"), cancellable = true)
    private void leaf$replayNoSky(CallbackInfo ci) {
        if (ReplayState.getLook().isSkyOverridden()) ci.cancel();
    }

    /**
     * With argsOnly, the render method's background argument is rewritten at entry, so the clear
     * colour fills where the skipped sky pass would have drawn.
     */
    @ModifyVariable(method = "render", at = @At("HEAD"), argsOnly = true)
    private Vector4f leaf$replayBackground(Vector4f background) {
        CameraLook look = ReplayState.getLook();
        if (!look.isSkyOverridden()) return background;
        // This unpacks ARGB into RGBA floats, and >>> keeps alpha unsigned. For example,
        // 0x80FF0000 gives (1, 0, 0, 128/255 ≈ 0.502).
        int argb = look.getSkyColor();
        return new Vector4f(((argb >> 16) & 0xFF) / 255.0f, ((argb >> 8) & 0xFF) / 255.0f, (argb & 0xFF) / 255.0f, (argb >>> 24) / 255.0f);
    }
}
