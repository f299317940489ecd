/*
 * Draws a wireframe box around each living entity near the local player, colored by how close its
 * hitbox is to the player's eyes. render returns early unless the option, the hitbox module, the
 * player, the level and the camera are all available, then hands off to renderHitboxes. That
 * method reuses a candidate list gathered at most once per player tick, filters it, and packs each
 * box as six camera-relative floats plus one ARGB int into static arrays. drawBoxes, passed to
 * LeafWorldDraw as a geometry callback, reads those arrays, boxCount and boxLineWidth and emits
 * twelve line segments per box.
 */
package com.prinolia.util.render;

import com.prinolia.ModManager;
import com.prinolia.PrinoLia;
import com.prinolia.combat.HitboxModule;
import com.prinolia.camera.CameraAccess;
import com.prinolia.util.ClientOptions;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Draws colored reach boxes around in-range, visible combat entities. */
public final class ReachHitboxRenderer {
    /**
     * Stride of one box in boxes: minX, minY, minZ, maxX, maxY, maxZ.
     */
    private static final int BOX_FLOATS = 6;
    private static final LeafWorldDraw.Geometry DRAW_BOXES = ReachHitboxRenderer::drawBoxes;

    /**
     * Living entities from the last area scan, reused until the player's tickCount changes.
     */
    private static List<LivingEntity> cachedCandidates;
    private static int cachedTick = -1;
    /**
     * Starts with room for 64 boxes (64 × 6 = 384), matching colors, and only the first boxCount ×
     * 6 entries are meaningful.
     */
    private static float[] boxes = new float[384];
    private static int[] colors = new int[64];
    private static int boxCount;
    /**
     * Copied from the module just before drawing, because drawBoxes receives only a pose and a
     * consumer.
     */
    private static float boxLineWidth;

    private ReachHitboxRenderer() {}

    public static void render(PoseStack matrices, LeafWorldDraw draw) {
        if (ClientOptions.DISABLE_REACH_HITBOXES) return;

        ModManager modManager = PrinoLia.modManager;
        if (modManager == null) return;

        HitboxModule module = modManager.getModule(HitboxModule.class);
        if (module == null || !module.isEnabled()) return;

        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) return;

        Camera camera = CameraAccess.getCamera();
        if (camera == null) return;
        Vec3 cameraPos = CameraAccess.getCameraPosition(camera);

        renderHitboxes(module, client, matrices, draw, cameraPos);
    }

    private static void renderHitboxes(HitboxModule module, Minecraft client, PoseStack matrices, LeafWorldDraw draw, Vec3 cameraPos) {
        RenderType pass = RenderTypes.lines();
        Vec3 eye = client.player.getEyePosition();
        float reach = module.getReach();
        // Compared against squared distances so the range test needs no square root.
        double maxDistSqr = reach * reach;
        float threshold = module.getThreshold();
        int nearColor = module.getNearColor();
        int farColor = module.getFarColor();
        // Module alpha is scaled to 0–255 and clamped to at least 16, so 0.5 gives 127 and 0 gives
        // 16.
        int alpha = Math.max(16, Math.min(255, (int) (module.getAlpha() * 255F)));
        DeltaTracker partialTicks = client.getDeltaTracker();
        TickRateManager ticks = client.level.tickRateManager();
        int currentTick = client.player.tickCount;

        // candidates are gathered at most once per client tick
        if (cachedCandidates == null || currentTick != cachedTick) {
            cachedTick = currentTick;
            // Inflating by reach on every side makes a cube, so corner entities can lie beyond
            // reach; the exact range test runs per entity below. The alive and not-self filters
            // apply only when the list is built.
            AABB scanBox = client.player.getBoundingBox().inflate(reach);
            cachedCandidates = client.level.getEntitiesOfClass(
                LivingEntity.class,
                scanBox,
                entity -> entity != client.player && entity.isAlive()
            );
        }

        boxCount = 0;
        for (LivingEntity entity : cachedCandidates) {
            boolean isPlayer = entity instanceof Player;
            if (isPlayer && !module.showPlayers()) continue;
            if (!isPlayer && !module.showMobs()) continue;
            if (entity.isInvisibleTo(client.player)) continue;

            // Range is measured between entity and player positions, while the color below uses
            // the eye-to-hitbox distance.
            double distSqr = entity.distanceToSqr(client.player);
            if (distSqr > maxDistSqr) continue;
            // The pick radius widens the box on every side before measuring.
            double distance = distanceToBox(eye, entity.getBoundingBox(), entity.getPickRadius());

            // The test uses <=, so a distance exactly equal to threshold gets the near color.
            int color = distance <= threshold ? nearColor : farColor;
            // Both arrays double together; boxes always holds six floats per color slot, so
            // checking colors alone is enough.
            if (boxCount == colors.length) {
                boxes = Arrays.copyOf(boxes, boxes.length * 2);
                colors = Arrays.copyOf(colors, colors.length * 2);
            }
            // Box data goes to slot boxCount before the next line increments it, keeping box i and
            // color i paired.
            hitbox(entity, partialTicks.getGameTimeDeltaPartialTick(!ticks.isEntityFrozen(entity)),
                cameraPos.x, cameraPos.y, cameraPos.z, boxes, boxCount * BOX_FLOATS);
            colors[boxCount++] = color | (alpha << 24);
        }
        if (boxCount > 0) {
            boxLineWidth = module.getLineWidth();
            draw.geometry(matrices, pass, LeafWorldDraw.Phase.AFTER_TERRAIN, 0, DRAW_BOXES);
        }
        // The pass is ended even when no boxes were queued.
        draw.end(pass);
    }

    /**
     * Writes the entity's box, moved to its interpolated position and made camera-relative, into
     * target[offset..offset+5]. The bounding box sits at the current position, so subtracting getX
     * and adding the lerped x shifts it back: with xo 10, x 11 and tickDelta 0.5, renderX is 10.5
     * − 11 − cameraX = −0.5 − cameraX.
     */
    static void hitbox(Entity entity, float tickDelta, double cameraX, double cameraY, double cameraZ, float[] target, int offset) {
        double lastX = entity.xo;
        double lastY = entity.yo;
        double lastZ = entity.zo;
        double renderX = Mth.lerp(tickDelta, lastX, entity.getX()) - entity.getX() - cameraX;
        double renderY = Mth.lerp(tickDelta, lastY, entity.getY()) - entity.getY() - cameraY;
        double renderZ = Mth.lerp(tickDelta, lastZ, entity.getZ()) - entity.getZ() - cameraZ;

        AABB box = entity.getBoundingBox();
        target[offset] = (float) (box.minX + renderX);
        target[offset + 1] = (float) (box.minY + renderY);
        target[offset + 2] = (float) (box.minZ + renderZ);
        target[offset + 3] = (float) (box.maxX + renderX);
        target[offset + 4] = (float) (box.maxY + renderY);
        target[offset + 5] = (float) (box.maxZ + renderZ);
    }

    /**
     * Per axis, takes how far the point lies outside the inflated box, or 0 inside it, then
     * combines the axes. An eye at x 0 against a box with minX 3, inflate 0 and the other axes
     * overlapping gives 3.0; a point inside gives 0.
     */
    private static double distanceToBox(Vec3 point, AABB box, double inflate) {
        double dx = Math.max(0, Math.max(box.minX - inflate - point.x, point.x - box.maxX - inflate));
        double dy = Math.max(0, Math.max(box.minY - inflate - point.y, point.y - box.maxY - inflate));
        double dz = Math.max(0, Math.max(box.minZ - inflate - point.z, point.z - box.maxZ - inflate));
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private static void drawBoxes(PoseStack.Pose pose, VertexConsumer consumer) {
        Matrix4f matrix = pose.pose();
        float lineWidth = boxLineWidth;
        for (int i = 0; i < boxCount; i++) {
            int offset = i * BOX_FLOATS;
            float minX = boxes[offset];
            float minY = boxes[offset + 1];
            float minZ = boxes[offset + 2];
            float maxX = boxes[offset + 3];
            float maxY = boxes[offset + 4];
            float maxZ = boxes[offset + 5];
            int color = colors[i];
            // Unpacks the ARGB int built in renderHitboxes, with unsigned shift so alpha stays
            // 0–255.
            int a = color >>> 24;
            int r = color >> 16 & 255;
            int g = color >> 8 & 255;
            int b = color & 255;

            // Four bottom edges in a loop at minY, each normal being the edge's direction.
            line(consumer, pose, matrix, minX, minY, minZ, maxX, minY, minZ, r, g, b, a, 1, 0, 0, lineWidth);
            line(consumer, pose, matrix, maxX, minY, minZ, maxX, minY, maxZ, r, g, b, a, 0, 0, 1, lineWidth);
            line(consumer, pose, matrix, maxX, minY, maxZ, minX, minY, maxZ, r, g, b, a, -1, 0, 0, lineWidth);
            line(consumer, pose, matrix, minX, minY, maxZ, minX, minY, minZ, r, g, b, a, 0, 0, -1, lineWidth);
            // The same loop at maxY for the top face.
            line(consumer, pose, matrix, minX, maxY, minZ, maxX, maxY, minZ, r, g, b, a, 1, 0, 0, lineWidth);
            line(consumer, pose, matrix, maxX, maxY, minZ, maxX, maxY, maxZ, r, g, b, a, 0, 0, 1, lineWidth);
            line(consumer, pose, matrix, maxX, maxY, maxZ, minX, maxY, maxZ, r, g, b, a, -1, 0, 0, lineWidth);
            line(consumer, pose, matrix, minX, maxY, maxZ, minX, maxY, minZ, r, g, b, a, 0, 0, -1, lineWidth);
            // Four vertical edges joining matching bottom and top corners.
            line(consumer, pose, matrix, minX, minY, minZ, minX, maxY, minZ, r, g, b, a, 0, 1, 0, lineWidth);
            line(consumer, pose, matrix, maxX, minY, minZ, maxX, maxY, minZ, r, g, b, a, 0, 1, 0, lineWidth);
            line(consumer, pose, matrix, maxX, minY, maxZ, maxX, maxY, maxZ, r, g, b, a, 0, 1, 0, lineWidth);
            line(consumer, pose, matrix, minX, minY, maxZ, minX, maxY, maxZ, r, g, b, a, 0, 1, 0, lineWidth);
        }
    }

    /**
     * Emits one segment as two vertices sharing color, normal and width; the normal carries the
     * segment direction rather than a surface normal.
     */
    private static void line(VertexConsumer consumer, PoseStack.Pose pose, Matrix4f matrix,
                             float x1, float y1, float z1, float x2, float y2, float z2,
                             int r, int g, int b, int a, float nx, float ny, float nz, float lineWidth) {
        consumer.addVertex(matrix, x1, y1, z1).setColor(r, g, b, a).setNormal(pose, nx, ny, nz).setLineWidth(lineWidth);
        consumer.addVertex(matrix, x2, y2, z2).setColor(r, g, b, a).setNormal(pose, nx, ny, nz).setLineWidth(lineWidth);
    }
}
