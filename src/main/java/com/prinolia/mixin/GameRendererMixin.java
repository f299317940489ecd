/*
 * Hooks the GameRenderer frame to feed the replay, export, preview and waypoint helpers.
 * ReplayExporter gets beginFrame at the head of extract, endLevel when renderLevel returns and
 * endFrame when render returns, bracketing each frame. FramePreview is told when extraction starts
 * and when the world has been drawn. The first render call also switches off synchronous GL debug
 * output once, and the first projection multiply in renderLevel is intercepted so WaypointRenderer
 * can capture the level projection.
 */
package com.prinolia.mixin;

import com.prinolia.replay.audio.ReplayState;
import com.prinolia.replay.clock.ReplayController;
import com.prinolia.replay.export.ReplayExporter;
import com.prinolia.util.GuiAccess;
import com.prinolia.util.render.FramePreview;
import com.prinolia.util.render.LeafWorldDraw;
import com.prinolia.util.render.WaypointRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL43;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public class GameRendererMixin {

    @Unique
    private static boolean prinolia$nvidiaFixApplied = false;

    @Inject(method = "render", at = @At("HEAD"), require = 0)
    private void prinolia$onRenderStart(CallbackInfo ci) {
        if (prinolia$nvidiaFixApplied) return;
        // The flag is set before the backend check, so the check and the GL call run at most once,
        // even on other backends.
        prinolia$nvidiaFixApplied = true;

        // only applies on the OpenGL backend.
        if (!LeafWorldDraw.glBackend()) return;
        try {
            GL11.glDisable(GL43.GL_DEBUG_OUTPUT_SYNCHRONOUS);
            System.out.println("[PrinoLia] Disabled GL_DEBUG_OUTPUT_SYNCHRONOUS - NVIDIA perf fix active");
        } catch (Exception e) {
            System.err.println("[PrinoLia] GL fix failed: " + e.getMessage());
        }
    }

    // capture the level projection matrix for waypoint rendering.
    @Redirect(
            method = "renderLevel",
            at = @At(value = "INVOKE", target = "Lorg/joml/Matrix4f;mul(Lorg/joml/Matrix4fc;)Lorg/joml/Matrix4f;", ordinal = 0),
            require = 0)
    private Matrix4f prinolia$captureLevelProjection(Matrix4f self, Matrix4fc mat) {
        // The matrix is handed over before the multiplication. mul then changes self in place and
        // returns it, just as the original call would.
        WaypointRenderer.captureLevelProjection(self);
        return self.mul(mat);
    }

    // start the export frame and sync hud visibility with the replay state.
    @Inject(method = "extract(Lnet/minecraft/client/DeltaTracker;Z)V", at = @At("HEAD"), require = 0)
    private void prinolia$beforeFrame(CallbackInfo ci) {
        ReplayExporter.beginFrame(); // video export frame bracket
        Minecraft mc = Minecraft.getInstance();
        boolean current = GuiAccess.isHudHidden(mc);
        boolean wanted  = ReplayState.resolveHudVisible(current);
        // The HUD is toggled only while a replay is playing, and only when the replay state asks
        // for a different visibility than the current one.
        if (wanted != current && ReplayController.isActive()) {
            GuiAccess.setHudHidden(mc, wanted);
        }
    }

    @Inject(method = "extract(Lnet/minecraft/client/DeltaTracker;Z)V", at = @At("HEAD"), require = 0)
    private void prinolia$grabsWaitForWorld(CallbackInfo ci) {
        FramePreview.frameExtracting();
    }

    // world has just been drawn.
    @Inject(method = "render()V", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/GameRenderer;renderLevel()V", shift = At.Shift.AFTER), require = 0)
    private void prinolia$worldGrabs(CallbackInfo ci) {
        FramePreview.worldDrawn();
    }

    // fallback at the end of the frame.
    @Inject(method = "render()V", at = @At("RETURN"), require = 0)
    private void prinolia$leftoverGrabs(CallbackInfo ci) {
        // Also runs at the end of every render, so FramePreview gets the world-drawn signal even
        // when the renderLevel injection point is not reached.
        FramePreview.worldDrawn();
    }

    @Inject(method = "renderLevel", at = @At("RETURN"), require = 0)
    private void prinolia$exportLevelRendered(CallbackInfo ci) {
        ReplayExporter.endLevel();
    }

    @Inject(method = "render()V", at = @At("RETURN"), require = 0)
    private void prinolia$afterFrame(CallbackInfo ci) {
        ReplayExporter.endFrame();
    }
}
