package com.prinolia.mixin;

import com.prinolia.replay.archive2.Timeline;
import com.prinolia.replay.audio.ReplayState;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While a replay camera is active, the entity-alignment path is hijacked in two
 * places:
 *
 * <ul>
 *   <li>{@link #leaf$replayCamera} overwrites the position, and the rotation
 *       when one is set, after vanilla's {@code alignWithEntity} has run.</li>
 *   <li>{@link #leaf$replayRoll} adds the replay camera roll to the roll
 *       argument of the camera rotation.</li>
 * </ul>
 */
@Mixin(Camera.class)
public abstract class ReplayCameraMixin {

    @Shadow
    protected abstract void setPosition(Vec3 pos);

    @Shadow
    protected abstract void setRotation(float yRot, float xRot);

    /**
     * Advances replay state once for each alignment, before the TAIL injection reads the active
     * frame.
     */
    @Inject(method = "alignWithEntity", at = @At("HEAD"))
    private void leaf$replayFrame(CallbackInfo ci) {
        ReplayState.tick();
    }

    @Inject(method = "alignWithEntity", at = @At("TAIL"))
    private void leaf$replayCamera(CallbackInfo ci) {
        Timeline p = ReplayState.getActiveFrame();
        // With no active frame, the vanilla position and rotation stay.
        if (p == null) return;
        setPosition(new Vec3(p.cameraPosition[0], p.cameraPosition[1], p.cameraPosition[2]));
        // Position is always replaced. Rotation is replaced only when the frame has one, with
        // index 0 as yRot and index 1 as xRot.
        if (p.cameraRotation != null) {
            setRotation((float) p.cameraRotation[0], (float) p.cameraRotation[1]);
        }
    }

    /**
     * Covers both setRotation overloads, including the call made from leaf$replayCamera. A replay
     * roll of zero leaves the argument unchanged.
     */
    @ModifyArg(
            method = {"setRotation(FF)V", "setRotation(FFF)V"},
            at = @At(value = "INVOKE", target = "Lorg/joml/Quaternionf;rotationYXZ(FFF)Lorg/joml/Quaternionf;"),
            index = 2
    )
    private float leaf$replayRoll(float rollDegrees) {
        return rollDegrees + ReplayState.getCameraRoll();
    }
}
