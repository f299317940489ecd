package com.prinolia.bend;

import com.prinolia.model.CosmeticRenderer;
import com.prinolia.pose.Animator;
import com.prinolia.pose.Pose;

import java.util.UUID;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

/** The emote pose of the player a render state was extracted from. */
public final class PoseReader {
    private PoseReader() {}

    /** The pose playing now for the state's player, or null (no player, no emote). */
    public static Pose readPose(HumanoidRenderState state) {
        UUID player = state == null ? null : CosmeticRenderer.statePlayerUuids.get(state);
        return player == null ? null : Animator.poseAt(player, System.nanoTime());
    }
}
