package com.prinolia.bbmodel;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.prinolia.util.render.LeafBuffers;

import java.util.Collection;
import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderTypes;

import org.joml.Matrix4f;

/** Draws the cubes of a live Blockbench model with its (possibly animated) textures. */
public final class BBModelRenderer {
    private BBModelRenderer() {}

    /**
     * Where an attachment sits on the player, in blocks from the model origin: head top, the
     * shoulders, the feet, or the body's middle for anything else.
     */
    public static float[] attachmentOffset(String attachment) {
        if (attachment == null) return new float[] {0f, 0.375f, 0f};
        return switch (attachment) {
            case "head" -> new float[] {0f, 0f, 0f};
            case "left_arm" -> new float[] {0.3125f, 0.125f, 0f};
            case "right_arm" -> new float[] {-0.3125f, 0.125f, 0f};
            case "feet" -> new float[] {0f, 1.5f, 0f};
            default -> new float[] {0f, 0.375f, 0f};
        };
    }

    /** Draws every cube of {@code instance}, placed by the caller; {@code mirror} flips it on X. */
    public static void renderSpec0(BBModelInstance instance, CosmeticsCatalog.Entry entry, PoseStack pose,
            LeafBuffers leaf, int light, boolean mirror) {
        if (instance == null) return;
        drawElements(instance, instance.model.elements, pose, leaf, light, mirror);
    }

    /** Draws the given cubes, each turned about its origin. */
    static void drawElements(BBModelInstance instance, Collection<BBModel.Element> elements, PoseStack pose,
            LeafBuffers leaf, int light, boolean mirror) {
        long elapsed = instance.elapsedMs();
        for (BBModel.Element el : elements) {
            pose.pushPose();
            float sign = mirror ? -1f : 1f;
            pose.translate(sign * el.origin[0] / 16f, el.origin[1] / 16f, el.origin[2] / 16f);
            pose.mulPose(new Matrix4f().rotationZYX((float) Math.toRadians(sign * el.rotation[2]),
                    (float) Math.toRadians(sign * el.rotation[1]), (float) Math.toRadians(el.rotation[0])));
            pose.translate(-sign * el.origin[0] / 16f, -el.origin[1] / 16f, -el.origin[2] / 16f);
            Matrix4f m = pose.last().pose();
            for (Map.Entry<String, BBModel.Face> face : el.faces.entrySet()) {
                BBModelTexture tex = face.getValue().texture < 0 ? null : instance.textureFor(face.getValue().texture);
                if (tex == null) continue;
                VertexConsumer vc = tex.blended ? leaf.getBlendedBuffer(RenderTypes.entityTranslucent(tex.id))
                        : leaf.getBuffer(RenderTypes.entityTranslucent(tex.id));
                quad(vc, m, el, face.getKey(), face.getValue().uv, tex, tex.frameAt(elapsed), light, sign);
            }
            pose.popPose();
        }
    }

    /** One face of a cube; corners in pixels, UVs scaled to the texture's current frame; no hurt overlay (0, 10). */
    private static void quad(VertexConsumer vc, Matrix4f m, BBModel.Element el, String side, float[] uv,
            BBModelTexture tex, int frame, int light, float sign) {
        float x0 = sign * el.from[0] / 16f, x1 = sign * el.to[0] / 16f;
        float y0 = el.from[1] / 16f, y1 = el.to[1] / 16f;
        float z0 = el.from[2] / 16f, z1 = el.to[2] / 16f;
        float[][] c = switch (side) {
            case "north" -> new float[][] {{x1, y1, z0}, {x0, y1, z0}, {x0, y0, z0}, {x1, y0, z0}};
            case "south" -> new float[][] {{x0, y1, z1}, {x1, y1, z1}, {x1, y0, z1}, {x0, y0, z1}};
            case "east" -> new float[][] {{x1, y1, z1}, {x1, y1, z0}, {x1, y0, z0}, {x1, y0, z1}};
            case "west" -> new float[][] {{x0, y1, z0}, {x0, y1, z1}, {x0, y0, z1}, {x0, y0, z0}};
            case "up" -> new float[][] {{x0, y1, z0}, {x1, y1, z0}, {x1, y1, z1}, {x0, y1, z1}};
            default -> new float[][] {{x0, y0, z1}, {x1, y0, z1}, {x1, y0, z0}, {x0, y0, z0}};
        };
        // One frame's size: a grid of frames is frameCols wide, a strip of frames frameHeight tall.
        float w = Math.max(1, tex.width / (float) tex.frameCols), h = Math.max(1, tex.frameHeight > 0 ? tex.frameHeight : tex.height);
        float u0 = tex.frameU(frame) + uv[0] / w * tex.frameUScale(), u1 = tex.frameU(frame) + uv[2] / w * tex.frameUScale();
        float v0 = tex.frameV(frame) + uv[1] / h * tex.frameVScale(), v1 = tex.frameV(frame) + uv[3] / h * tex.frameVScale();
        float[][] uvs = {{u0, v0}, {u1, v0}, {u1, v1}, {u0, v1}};
        for (int i = 0; i < 4; i++) {
            vc.addVertex(m, c[i][0], c[i][1], c[i][2]).setColor(-1).setUv(uvs[i][0], uvs[i][1])
                    .setUv1(0, 10).setLight(light).setNormal(0f, 1f, 0f);
        }
    }
}
