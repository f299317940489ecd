package com.prinolia.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.prinolia.PrinoLia;
import com.prinolia.anchor.PlayerBadges;
import com.prinolia.bbmodel.BBModelEquippedRenderer;
import com.prinolia.bbmodel.CosmeticsCatalog;
import com.prinolia.cosmetics2.EntityLimits;
import com.prinolia.cosmetics2.RenderSettings;
import com.prinolia.cosmetics2.WornCosmetics;
import com.prinolia.util.render.LeafBuffers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;

/**
 * Draws textured cosmetics (cape, hat, wings, aura, face, pet) on a humanoid model, each on the
 * part it belongs to, with its scale and offsets; the local player's own are grown or shrunk while
 * put on or taken off ({@link Transitions}, which goes by cosmetic id alone). Blockbench cosmetics
 * are left to {@link AccessoryRenderer} in the world and drawn by {@link BBModelEquippedRenderer}
 * in previews. Players' layers come from the looks the
 * cosmetics server sent; the local player's are read once a tick. A player farther than
 * {@link EntityLimits#PLAYERS} from the camera gets none drawn.
 */
public final class CosmeticRenderer {
    /** The player each render state was extracted from. */
    public static final Map<Object, UUID> statePlayerUuids = Collections.synchronizedMap(new WeakHashMap<>());
    /** Squared camera distance of the player being drawn; 0 for the local player. */
    public static double currentRenderDistanceSq;
    /** The player whose cosmetics are being drawn, or null. */
    public static UUID currentRenderingPlayerUuid;

    private static final int FULL_BRIGHT = 15728880;
    private static volatile List<RenderSettings> localLayers = List.of();

    private CosmeticRenderer() {}

    /** Reads the local player's own choice of cosmetics, from the cosmetics manager, for the frames of this tick. */
    public static void tick() {
        CosmeticManager manager = PrinoLia.cosmeticsManager;
        localLayers = manager == null ? List.of() : List.copyOf(manager.getWornCosmetics());
    }

    /** The state is the local player's, whose cosmetics this client draws from its own choice. */
    public static boolean isLeafRendered(Object state) {
        return isLocalPlayer(state);
    }

    public static boolean isLocalPlayer(Object state) {
        return PlayerBadges.isSelfCaptured(state);
    }

    /** The layers to draw: the local player's, or those of {@code worn}. */
    public static List<RenderSettings> layersFor(boolean self, WornCosmetics worn) {
        return self ? localLayers : layersOf(worn);
    }

    private static List<RenderSettings> layersOf(WornCosmetics worn) {
        if (worn == null || worn.capeId == null) return List.of();
        return List.of(new RenderSettings("cape", worn.capeId, null, 1f, 0f, 0f, 0f));
    }

    /** Whether the player being drawn is near enough to the camera for cosmetics. */
    static boolean inRange() {
        return currentRenderDistanceSq <= EntityLimits.PLAYERS_SQ;
    }

    /**
     * Draws the textured layers of the player being drawn in the world on {@code model}, unless it
     * is out of range; a crouching player's cape hangs further out.
     */
    public static void renderLayers(PoseStack pose, LeafBuffers buffers, int light, HumanoidModel<?> model,
            List<?> layers, boolean crouching) {
        if (inRange()) drawLayers(pose, buffers, light, model, layers, crouching, layers == localLayers);
    }

    private static void drawLayers(PoseStack pose, LeafBuffers buffers, int light, HumanoidModel<?> model,
            List<?> layers, boolean crouching, boolean own) {
        for (Object o : layers) {
            if (!(o instanceof RenderSettings layer) || CosmeticsCatalog.isBBModel(layer.slug)) continue;
            ModelPart part = partFor(model, layer.category);
            if (part == null) continue;
            pose.pushPose();
            part.translateAndRotate(pose);
            pose.translate(layer.offsetX / 16f, layer.offsetY / 16f, layer.offsetZ / 16f);
            if ("cape".equals(layer.category)) {
                pose.translate(0f, 0f, 2f / 16f);
                pose.mulPose(new Matrix4f().rotationX(crouching ? 0.4f : 0.1f));
            }
            pose.mulPose(new Matrix4f().scaling(own ? layer.scale * Transitions.progress(layer.slug) : layer.scale));
            float[] b = boxFor(layer.category);
            VertexConsumer vc = buffers.getBuffer(RenderTypes.entityTranslucent(textureOf(layer)));
            box(vc, pose.last().pose(), b, light);
            pose.popPose();
        }
    }

    /**
     * Draws a player element's cosmetics (menus, the customizer preview) full-bright; its Blockbench
     * cosmetics unless {@code suppressEquip}.
     */
    public static void render(PlayerModel model, String hat, String wings, String aura, String cape, String face,
            String pet, PoseStack pose, LeafBuffers buffers, float yOffset, boolean suppressEquip) {
        List<RenderSettings> layers = new ArrayList<>();
        String[] categories = {"hat", "wings", "aura", "cape", "face", "pet"};
        String[] ids = {hat, wings, aura, cape, face, pet};
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != null) layers.add(new RenderSettings(categories[i], ids[i], null, 1f, 0f, 0f, 0f));
        }
        if (layers.isEmpty()) return;
        pose.pushPose();
        pose.translate(0f, yOffset, 0f);
        drawLayers(pose, buffers, FULL_BRIGHT, model, layers, false, true);
        if (!suppressEquip) {
            for (RenderSettings layer : layers) {
                // The textured layers were drawn above; only Blockbench ones go to its renderer.
                if (CosmeticsCatalog.isBBModel(layer.slug)) {
                    BBModelEquippedRenderer.tryRenderRemote(pose, buffers, FULL_BRIGHT, 0f, layer.slug);
                }
            }
        }
        pose.popPose();
    }

    static ModelPart partFor(HumanoidModel<?> model, String category) {
        if (model == null || category == null) return null;
        return switch (category) {
            case "hat", "face", "head" -> model.head;
            case "left_arm" -> model.leftArm;
            case "right_arm" -> model.rightArm;
            case "left_leg" -> model.leftLeg;
            case "right_leg" -> model.rightLeg;
            default -> model.body;
        };
    }

    /** The cuboid of a category in model pixels: x0, y0, z0, x1, y1, z1 from the part's pivot. */
    private static float[] boxFor(String category) {
        return switch (category) {
            case "cape" -> new float[] {-5f, 0f, -0.5f, 5f, 16f, 0.5f};
            case "hat" -> new float[] {-4.5f, -10f, -4.5f, 4.5f, -7.5f, 4.5f};
            case "face" -> new float[] {-4f, -8f, -4.6f, 4f, 0f, -4.1f};
            case "wings" -> new float[] {-10f, -2f, 2.5f, 10f, 10f, 3.5f};
            case "pet" -> new float[] {4f, -6f, -2f, 8f, -2f, 2f};
            default -> new float[] {-6f, -2f, -4f, 6f, 14f, 4f};
        };
    }

    private static Identifier textureOf(RenderSettings layer) {
        String variant = layer.variant == null ? "" : "_" + layer.variant;
        return Identifier.fromNamespaceAndPath("prinolia", "cosmetics/" + layer.category + "/" + layer.slug + variant + ".png");
    }

    /** Six faces of the cuboid, the whole texture on each. */
    private static void box(VertexConsumer vc, Matrix4f m, float[] b, int light) {
        float x0 = b[0] / 16f, y0 = b[1] / 16f, z0 = b[2] / 16f, x1 = b[3] / 16f, y1 = b[4] / 16f, z1 = b[5] / 16f;
        float[][][] faces = {
                {{x0, y0, z0}, {x1, y0, z0}, {x1, y1, z0}, {x0, y1, z0}},
                {{x1, y0, z1}, {x0, y0, z1}, {x0, y1, z1}, {x1, y1, z1}},
                {{x0, y0, z1}, {x0, y0, z0}, {x0, y1, z0}, {x0, y1, z1}},
                {{x1, y0, z0}, {x1, y0, z1}, {x1, y1, z1}, {x1, y1, z0}},
                {{x0, y0, z1}, {x1, y0, z1}, {x1, y0, z0}, {x0, y0, z0}},
                {{x0, y1, z0}, {x1, y1, z0}, {x1, y1, z1}, {x0, y1, z1}}};
        float[][] uv = {{0f, 0f}, {1f, 0f}, {1f, 1f}, {0f, 1f}};
        for (float[][] face : faces) {
            for (int i = 0; i < 4; i++) {
                // No hurt overlay (0, 10).
                vc.addVertex(m, face[i][0], face[i][1], face[i][2]).setColor(-1).setUv(uv[i][0], uv[i][1])
                        .setUv1(0, 10).setLight(light).setNormal(0f, 1f, 0f);
            }
        }
    }
}
