package com.prinolia.mixin;

import com.prinolia.bend.EmoteState;
import com.prinolia.bend.PartBend;
import com.prinolia.pose.Pose;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the emote pose resolved from the render state at the TAIL of
 * setupAnim, after the base pose has been computed, and installs part bends
 * for it. The applied pose is kept for {@link #prinolia$emotePose()}.
 */
@Mixin(HumanoidModel.class)
public abstract class EmoteModelMixin implements EmoteState.EmoteAccess {

    /**
     * The pose applied by the last setupAnim, or null when none was applied.
     */
    @Unique private Pose prinolia$pose;
    /**
     * Set only when bends were installed, so deactivateAll runs only on the frame after.
     */
    @Unique private boolean prinolia$bent;

    @Override
    public Pose prinolia$emotePose() {
        return prinolia$pose;
    }

    @Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/HumanoidRenderState;)V", at = @At("TAIL"))
    private void prinolia$emotePose(HumanoidRenderState state, CallbackInfo ci) {
        HumanoidModel model = (HumanoidModel)(Object)this;
        // Clear the previous frame's pose and bends first, so an early return
        // leaves the model poseless.
        prinolia$pose = null;
        if (prinolia$bent) {
            prinolia$bent = false;
            PartBend.deactivateAll(model);
        }

        if (EmoteState.isSuppressed()) return;

        Pose pose = com.prinolia.bend.PoseReader.readPose(state);
        if (pose == null) return;

        // The pose goes on first and then its offsets, both after vanilla's base pose. Bends are
        // installed last from the same pose.
        EmoteState.applyPose(model, pose);
        EmoteState.applyPoseOffsets(model, pose);

        prinolia$pose = pose;
        prinolia$bent = PartBend.applyToPlayer(model, pose, null, true);
    }
}
