package com.prinolia.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.prinolia.anchor.PlayerBadges;
import com.prinolia.bbmodel.BBModelCosmeticBoneRenderer;
import com.prinolia.bbmodel.BBModelInstance;
import com.prinolia.bbmodel.BBModelRegistry;
import com.prinolia.bbmodel.BBModelRenderer;
import com.prinolia.bbmodel.CosmeticsCatalog;
import com.prinolia.cosmetics2.RenderSettings;
import com.prinolia.util.render.LeafBuffers;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

import org.joml.Matrix4f;

/**
 * Draws a player's Blockbench cosmetics, bone by bone: each placed on the part its catalog entry
 * attaches to, or following the player's parts group by group.
 */
public final class AccessoryRenderer {
    private AccessoryRenderer() {}

    public static void render(Object state, PoseStack pose, LeafBuffers buffers, int light, HumanoidModel<?> model) {
        boolean self = CosmeticRenderer.isLocalPlayer(state);
        for (RenderSettings layer : CosmeticRenderer.layersFor(self,
                self ? null : PlayerBadges.cosmeticsOf(PlayerBadges.boundOfCaptured(state)))) {
            CosmeticsCatalog.Entry entry = CosmeticsCatalog.get(layer.slug);
            if (entry == null || !CosmeticsCatalog.isBBModel(layer.slug)) continue;
            if (entry.spec1()) {
                BBModelCosmeticBoneRenderer.renderSpec1(pose, buffers, light, model, entry, layer.variant,
                        layer.scale, layer.offsetX, layer.offsetY, layer.offsetZ, true);
                continue;
            }
            BBModelInstance instance = BBModelRegistry.getOrFetch(entry.resolvedBbmodelKey(layer.variant),
                    entry.resolvedBbmodelUrl(layer.variant), entry.resolvedBbmodelSha256(layer.variant));
            if (instance == null) continue;
            pose.pushPose();
            ModelPart part = CosmeticRenderer.partFor(model, entry.attachment);
            if (part != null) {
                part.translateAndRotate(pose);
            } else {
                float[] at = BBModelRenderer.attachmentOffset(entry.attachment);
                pose.translate(at[0], at[1], at[2]);
            }
            pose.translate((entry.offsetX + layer.offsetX) / 16f, (entry.offsetY + layer.offsetY) / 16f,
                    (entry.offsetZ + layer.offsetZ) / 16f);
            if (entry.rotationY != 0f) pose.mulPose(new Matrix4f().rotationY((float) Math.toRadians(entry.rotationY)));
            pose.mulPose(new Matrix4f().scaling(entry.scale * layer.scale));
            BBModelRenderer.renderSpec0(instance, entry, pose, buffers, light, false);
            pose.popPose();
        }
    }
}
