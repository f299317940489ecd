package com.prinolia.bend;

import com.prinolia.pose.Pose;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

/** Puts an emote pose on a humanoid model after the game's own pose. */
public final class EmoteState {

    /** A model that remembers the emote pose last put on it. */
    public interface EmoteAccess {
        Pose prinolia$emotePose();
    }

    private static final ThreadLocal<Boolean> SUPPRESSED = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private EmoteState() {}

    /** While set, the model hook leaves poses alone (an emote is being drawn by hand). */
    public static boolean isSuppressed() {
        return SUPPRESSED.get();
    }

    static void setSuppressed(boolean suppressed) {
        SUPPRESSED.set(suppressed);
    }

    /** Parts 0-5 of the pose: head, body, left arm, right arm, left leg, right leg. */
    private static ModelPart[] parts(HumanoidModel<?> model) {
        return new ModelPart[] {model.head, model.body, model.leftArm, model.rightArm, model.leftLeg, model.rightLeg};
    }

    /** Turns each posed part to the pose's rotation. */
    public static void applyPose(HumanoidModel<?> model, Pose pose) {
        ModelPart[] parts = parts(model);
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] == null || !pose.isPosed(i)) continue;
            parts[i].xRot = pose.getRotX(i);
            parts[i].yRot = pose.getRotY(i);
            parts[i].zRot = pose.getRotZ(i);
        }
    }

    /** Moves each posed part's pivot by the pose's offset. */
    public static void applyPoseOffsets(HumanoidModel<?> model, Pose pose) {
        ModelPart[] parts = parts(model);
        float[] pivot = new float[3];
        for (int i = 0; i < parts.length; i++) {
            ModelPart part = parts[i];
            if (part == null || !pose.isPosed(i)) continue;
            pose.getPivot(i, part.x, part.y, part.z, pivot);
            part.x = pivot[0];
            part.y = pivot[1];
            part.z = pivot[2];
        }
    }
}
