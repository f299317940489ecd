package com.prinolia.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.prinolia.anchor.PlayerBadges;
import com.prinolia.bbmodel.BBModelEquippedRenderer;
import com.prinolia.bbmodel.CosmeticsCatalog;
import com.prinolia.cosmetics2.RenderSettings;
import com.prinolia.util.render.LeafBuffers;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

/**
 * Draws the Blockbench cosmetics of the player being drawn in the world through
 * {@link BBModelEquippedRenderer}, each with its layer's variant, scale and offsets, unless the
 * player is out of range.
 */
public final class AccessoryRenderer {
    private AccessoryRenderer() {}

    public static void render(Object state, PoseStack pose, LeafBuffers buffers, int light, HumanoidModel<?> model) {
        if (!CosmeticRenderer.inRange()) return;
        boolean self = CosmeticRenderer.isLocalPlayer(state);
        boolean crouching = state instanceof HumanoidRenderState humanoid && humanoid.isCrouching;
        for (RenderSettings layer : CosmeticRenderer.layersFor(self,
                self ? null : PlayerBadges.cosmeticsOf(PlayerBadges.boundOfCaptured(state)))) {
            // The textured layers are CosmeticRenderer's; only Blockbench ones go to its renderer.
            if (!CosmeticsCatalog.isBBModel(layer.slug)) continue;
            // The pose already holds the player's turn: no yaw, tilt or pitch is added.
            BBModelEquippedRenderer.tryRenderRemoteWithFaceCustom(pose, buffers, light, 0f, 0f, 0f, 0f, crouching,
                    layer.slug, null, null, null,
                    layer.variant, layer.scale, layer.offsetX, layer.offsetY, layer.offsetZ,
                    null, 0f, 0f, 0f, 0f, null, 0f, 0f, 0f, 0f, null, 0f, 0f, 0f, 0f, false);
        }
    }
}
