package com.prinolia.bbmodel;

import com.mojang.blaze3d.vertex.PoseStack;
import com.prinolia.util.render.LeafBuffers;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

/**
 * Draws a bone-following cosmetic: the model's top-level groups named after player parts
 * ("head", "body", "left_arm", ...) move with those parts; other cubes stay with the body.
 * Without a model the groups are drawn where the caller placed the pose.
 */
public final class BBModelCosmeticBoneRenderer {
    private BBModelCosmeticBoneRenderer() {}

    public static void renderSpec1(PoseStack pose, LeafBuffers leaf, int light, HumanoidModel<?> model,
            CosmeticsCatalog.Entry entry, String variant, float scale, float offsetX, float offsetY, float offsetZ,
            boolean followParts) {
        if (entry == null) return;
        BBModelInstance instance = BBModelRegistry.getOrFetch(entry.resolvedBbmodelKey(variant),
                entry.resolvedBbmodelUrl(variant), entry.resolvedBbmodelSha256(variant));
        if (instance == null) return;
        pose.pushPose();
        pose.translate((entry.offsetX + offsetX) / 16f, (entry.offsetY + offsetY) / 16f, (entry.offsetZ + offsetZ) / 16f);
        float s = entry.scale * (scale > 0f ? scale : 1f);
        pose.mulPose(new org.joml.Matrix4f().scaling(s));
        for (BBModel.Group group : instance.model.groups) {
            pose.pushPose();
            ModelPart part = followParts ? partFor(model, group.name) : null;
            if (part == null && followParts) part = partFor(model, "body");
            if (part != null) part.translateAndRotate(pose);
            BBModelRenderer.drawElements(instance, group.elements, pose, leaf, light, false);
            pose.popPose();
        }
        pose.pushPose();
        ModelPart body = followParts ? partFor(model, "body") : null;
        if (body != null) body.translateAndRotate(pose);
        BBModelRenderer.drawElements(instance, instance.model.ungrouped, pose, leaf, light, false);
        pose.popPose();
        pose.popPose();
    }

    private static ModelPart partFor(HumanoidModel<?> model, String name) {
        if (model == null || name == null) return null;
        return switch (name) {
            case "head" -> model.head;
            case "body" -> model.body;
            case "left_arm" -> model.leftArm;
            case "right_arm" -> model.rightArm;
            case "left_leg" -> model.leftLeg;
            case "right_leg" -> model.rightLeg;
            default -> null;
        };
    }
}
