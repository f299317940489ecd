// Stand-in for the game's LevelRenderer: draws the level (sky, terrain, entities, features); the stand-in draws nothing.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.state.level.LevelRenderState;

import org.joml.Vector4f;

public class LevelRenderer {
    // One frame of the level, cleared to the background colour first.
    public void render(Vector4f background) {
        addSkyPass();
    }

    private void addSkyPass() {
    }

    // The level's features (entities, particles, overlays) go to the collector.
    private void submitFeatures(LevelRenderState state, SubmitNodeCollector collector, boolean renderOutline) {
    }

    // The outline around the block the crosshair is on (the stand-in draws nothing).
    private void submitHitOutline(com.mojang.blaze3d.vertex.PoseStack poseStack, SubmitNodeCollector collector,
            net.minecraft.client.renderer.rendertype.RenderType renderType,
            net.minecraft.client.renderer.state.level.BlockOutlineRenderState state, int color, float alpha,
            boolean highContrast) {
    }

    // Whether something was drawn through terrain this frame, so the always-on-top pass runs.
    private boolean frameHasAlwaysOnTopGizmos() {
        return false;
    }
}
