package com.prinolia.bend;

import com.mojang.blaze3d.vertex.PoseStack;
import com.prinolia.pose.Pose;
import com.prinolia.util.render.LeafBuffers;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/** Draws a player model (a menu or customizer preview) in an emote pose, limbs bent. */
public final class EmoteRenderer {
    private EmoteRenderer() {}

    /**
     * Poses {@code model} with {@code emote} and draws {@code root} with {@code skin}; without an
     * emote or skin nothing is done. The model hook is held off meanwhile.
     */
    public static void render(Pose emote, HumanoidModel<?> model, ModelPart root, Identifier skin, PoseStack pose,
            LeafBuffers buffers, int light) {
        if (emote == null || model == null || root == null || skin == null) return;
        EmoteState.setSuppressed(true);
        try {
            EmoteState.applyPose(model, emote);
            EmoteState.applyPoseOffsets(model, emote);
            boolean bent = PartBend.applyToPlayer(model, emote, null, true);
            root.render(pose, buffers.getBuffer(RenderTypes.entityTranslucent(skin)), light, 10 << 16, -1);
            if (bent) PartBend.deactivateAll(model);
        } finally {
            EmoteState.setSuppressed(false);
        }
    }
}
