/*
 * Swaps the block-hit outline for a module-driven one in two steps that share static state.
 * replaceVanilla records the hit block and its shape in pendingPos and pendingShape, and a later
 * render call takes and clears them, then draws relative to the camera. Drawing has a fill pass,
 * which emits six quads per box of the shape grown by FILL_GROW, and an outline pass, which emits
 * one two-vertex segment per shape edge with a direction normal and the module's line width.
 * Packed int colours are split into channels using shift and mask amounts fetched through
 * decodeInt, whose table the static initialiser builds.
 */
package com.prinolia.util.render;

import com.prinolia.PrinoLia;
import com.prinolia.ModManager;
import com.prinolia.camera.CameraAccess;
import com.prinolia.combat.OverrideSet;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Matrix4f;

/**
 * Replaces vanilla's block-hit outline with the client's own outlining.
 *
 * <p>When the outline module is enabled:
 * <ul>
 *   <li>{@link #replaceVanilla(BlockPos, VoxelShape)} captures the position and
 *       shape and tells the caller to cancel vanilla's draw.</li>
 *   <li>{@link #render(PoseStack, LeafWorldDraw)} re-draws the captured shape through
 *       the {@link LeafWorldDraw} collector using the module's fill and line colours
 *       and line width.</li>
 * </ul>
 * </p>
 *
 * <p>When disabled nothing is captured and the collector methods no-op.</p>
 */
public final class BlockOutlineRenderer {

    private BlockOutlineRenderer() {
    }

    /**
     * Returns the OverrideSet module only when it is registered and enabled, and null otherwise.
     * When flowGuard yields a value, a missing ModManager or module also gives null instead of
     * failing on the call. Both replaceVanilla and render check it, so disabling the module stops
     * both capture and drawing.
     */
    private static OverrideSet mod() {
        int[] guard = LeafWorldDraw.flowGuard();
        ModManager modManager = PrinoLia.modManager;
        if (guard != null) {
            if (modManager == null) return null;
            modManager = PrinoLia.modManager;
        }
        OverrideSet overrideSet = modManager.get(OverrideSet.class);
        OverrideSet checked = overrideSet;
        if (guard != null) {
            if (checked == null) return null;
            checked = overrideSet;
        }
        if (checked.isEnabled()) return overrideSet;
        return null;
    }

    /**
     * Captured by {@link #replaceVanilla}; consumed once by {@link #render}.
     */
    private static BlockPos pendingPos;

    /**
     * Paired with pendingPos: the two are set together in replaceVanilla and cleared together at
     * the start of render.
     */
    private static VoxelShape pendingShape;

    /**
     * Captures the block position + shape when outlining is enabled and
     * returns {@code true} so the caller cancels vanilla's own draw.
     *
     * @return {@code true} when the outline consumed the draw and the
     *         caller must cancel vanilla's block-hit outline
     */
    public static boolean replaceVanilla(BlockPos blockPos, VoxelShape voxelShape) {
        if (BlockOutlineRenderer.mod() == null) {
            return false;
        }
        // immutable() is stored because the caller's BlockPos may be a mutable position that keeps
        // changing after this call returns.
        pendingPos = blockPos.immutable();
        pendingShape = voxelShape;
        return true;
    }

    /**
     * Re-draws the captured block shape through the world collector.
     * Runs at {@code AFTER_TERRAIN}.
     */
    public static void render(PoseStack poseStack, LeafWorldDraw leafWorldDraw) {
        int[] guard = LeafWorldDraw.flowGuard();
        BlockPos blockPos = pendingPos;
        VoxelShape voxelShape = pendingShape;
        // Both fields are cleared before any check, so each capture is drawn by at most one render
        // call, and a later frame without a new capture draws nothing.
        pendingPos = null;
        pendingShape = null;
        if (blockPos == null) return;
        VoxelShape shape = voxelShape;
        if (guard != null) {
            if (shape == null) return;
            shape = voxelShape;
        }
        // An empty shape has no boxes or edges, so the method returns before looking up the module
        // or camera.
        if (shape.isEmpty()) return;
        OverrideSet overrideSet = BlockOutlineRenderer.mod();
        if (overrideSet == null) return;
        Camera camera = CameraAccess.getCamera();
        Camera checkedCamera = camera;
        if (guard != null) {
            if (checkedCamera == null) return;
            checkedCamera = camera;
        }
        Vec3 vec3 = CameraAccess.getCameraPosition(checkedCamera);
        // Puts the block corner relative to the camera; for example, block x 100 with camera x
        // 99.5 gives f 0.5. These offsets are added to the shape's block-local box and edge
        // coordinates.
        float f = (float)(blockPos.getX() - vec3.x);
        float f2 = (float)(blockPos.getY() - vec3.y);
        float f3 = (float)(blockPos.getZ() - vec3.z);
        // One timestamp feeds both fillColor and lineColor, so the fill and the lines take their
        // colours from the same instant.
        long l = System.currentTimeMillis();
        boolean bl = overrideSet.isFillEnabled();
        if (guard != null) {
            // With a guard present, the fill pass runs when fill is enabled, and bl is then
            // reloaded so that the outline pass depends on isOutlineEnabled.
            if (bl) {
                RenderType renderType = BlockOutlineRenderer.fillType();
                int n = overrideSet.fillColor(l);
                // The lambda captures the shape, the camera offsets and the colour; each geometry
                // call is paired with an end call for the same render type.
                leafWorldDraw.geometry(poseStack, renderType, LeafWorldDraw.Phase.AFTER_TERRAIN, 0, (pose, vertexConsumer) -> BlockOutlineRenderer.drawFill(pose, vertexConsumer, voxelShape, f, f2, f3, n));
                leafWorldDraw.end(renderType);
            }
            bl = overrideSet.isOutlineEnabled();
        }
        if (bl) {
            RenderType renderType = BlockOutlineRenderer.lineType();
            int n = overrideSet.lineColor(l);
            float lineWidth = overrideSet.lineWidth();
            leafWorldDraw.geometry(poseStack, renderType, LeafWorldDraw.Phase.AFTER_TERRAIN, 0, (pose, vertexConsumer) -> BlockOutlineRenderer.drawEdges(pose, vertexConsumer, voxelShape, f, f2, f3, n, lineWidth));
            leafWorldDraw.end(renderType);
        }
    }

    // ---- fill (slightly grown outward shell) ----

    private static final float FILL_GROW = 0.002f;

    /**
     * Fill goes to the debugQuads type and edges to lines, matching the four-vertex groups from
     * quad and the two-vertex groups from drawEdges.
     */
    private static RenderType fillType() {
        return RenderTypes.debugQuads();
    }

    private static RenderType lineType() {
        return RenderTypes.lines();
    }

    private static void drawFill(PoseStack.Pose pose, VertexConsumer vertexConsumer, VoxelShape voxelShape, float f, float f2, float f3, int n) {
        Matrix4f matrix4f = pose.pose();
        // Each box of the shape is shifted by the camera offsets and enlarged by FILL_GROW before
        // its faces are emitted.
        voxelShape.forAllBoxes((d, d2, d3, d4, d5, d6) -> BlockOutlineRenderer.box(vertexConsumer, matrix4f, n, (float)d + f - FILL_GROW, (float)d2 + f2 - FILL_GROW, (float)d3 + f3 - FILL_GROW, (float)d4 + f + FILL_GROW, (float)d5 + f2 + FILL_GROW, (float)d6 + f3 + FILL_GROW));
    }

    /**
     * Takes the min corner (f, f2, f3) and max corner (f4, f5, f6) and emits faces at min y, max
     * y, min z, max z, min x and max x, each as four corners listed around the face.
     */
    private static void box(VertexConsumer vertexConsumer, Matrix4f matrix4f, int n, float f, float f2, float f3, float f4, float f5, float f6) {
        BlockOutlineRenderer.quad(vertexConsumer, matrix4f, n, f, f2, f3, f4, f2, f3, f4, f2, f6, f, f2, f6);
        BlockOutlineRenderer.quad(vertexConsumer, matrix4f, n, f, f5, f3, f, f5, f6, f4, f5, f6, f4, f5, f3);
        BlockOutlineRenderer.quad(vertexConsumer, matrix4f, n, f, f2, f3, f, f5, f3, f4, f5, f3, f4, f2, f3);
        BlockOutlineRenderer.quad(vertexConsumer, matrix4f, n, f, f2, f6, f4, f2, f6, f4, f5, f6, f, f5, f6);
        BlockOutlineRenderer.quad(vertexConsumer, matrix4f, n, f, f2, f3, f, f2, f6, f, f5, f6, f, f5, f3);
        BlockOutlineRenderer.quad(vertexConsumer, matrix4f, n, f4, f2, f3, f4, f5, f3, f4, f5, f6, f4, f2, f6);
    }

    /**
     * Emits the four corners in argument order, all with the same packed colour n.
     */
    private static void quad(VertexConsumer vertexConsumer, Matrix4f matrix4f, int n, float f, float f2, float f3, float f4, float f5, float f6, float f7, float f8, float f9, float f10, float f11, float f12) {
        BlockOutlineRenderer.vertex(vertexConsumer, matrix4f, f, f2, f3, n);
        BlockOutlineRenderer.vertex(vertexConsumer, matrix4f, f4, f5, f6, n);
        BlockOutlineRenderer.vertex(vertexConsumer, matrix4f, f7, f8, f9, n);
        BlockOutlineRenderer.vertex(vertexConsumer, matrix4f, f10, f11, f12, n);
    }

    private static void vertex(VertexConsumer vertexConsumer, Matrix4f matrix4f, float f, float f2, float f3, int n) {
        // Splits the packed colour n into the four setColor channel arguments using shifts and
        // masks whose amounts come from decodeInt. The last argument uses an unsigned shift, so
        // sign extension cannot make it negative.
        vertexConsumer.addVertex(matrix4f, f, f2, f3).setColor(n >> decodeInt(17773, 3989297746394381018L) & decodeInt(23080, 48697005899736472L), n >> decodeInt(22684, 7587593901755131693L) & decodeInt(31067, 5465063247232091881L), n & decodeInt(31067, 5465063247232091881L), n >>> decodeInt(1184, 7126275528527264532L));
    }

    private static void drawEdges(PoseStack.Pose pose, VertexConsumer vertexConsumer, VoxelShape voxelShape, float f, float f2, float f3, int n, float f4) {
        Matrix4f matrix4f = pose.pose();
        voxelShape.forAllEdges((d, d2, d3, d4, d5, d6) -> {
            // The edge direction is end minus start, and it is written as the line normal for both
            // vertices.
            float f5 = (float)(d4 - d);
            int[] guard = LeafWorldDraw.flowGuard();
            float f6 = (float)(d5 - d2);
            float f7 = (float)(d6 - d3);
            float f8 = (float)Math.sqrt(f5 * f5 + f6 * f6 + f7 * f7);
            // No vertices are emitted for this edge when flowGuard returns null.
            if (guard == null) return;
            // normalise the edge direction unless the edge is degenerate
            if (f8 > 0.0f) {
                // For example, an edge from (0,0,0) to (0,2,0) has length 2 and normal (0,1,0); a
                // zero-length edge keeps (0,0,0) instead of dividing by zero.
                f5 /= f8;
                f6 /= f8;
                f7 /= f8;
            }
            // Both endpoints get the same normal and width, forming one line segment shifted by
            // the camera offsets.
            BlockOutlineRenderer.edgeVertex(vertexConsumer, pose, matrix4f, (float)d + f, (float)d2 + f2, (float)d3 + f3, n, f5, f6, f7, f4);
            BlockOutlineRenderer.edgeVertex(vertexConsumer, pose, matrix4f, (float)d4 + f, (float)d5 + f2, (float)d6 + f3, n, f5, f6, f7, f4);
        });
    }

    private static void edgeVertex(VertexConsumer vertexConsumer, PoseStack.Pose pose, Matrix4f matrix4f, float f, float f2, float f3, int n, float f4, float f5, float f6, float f7) {
        // Uses the same colour split as vertex, then writes the segment direction as the normal
        // through pose and the module's width as the line width.
        vertexConsumer.addVertex(matrix4f, f, f2, f3).setColor(n >> decodeInt(28009, 6232806050061669082L) & decodeInt(31067, 5465063247232091881L), n >> decodeInt(19967, 4486149435866411594L) & decodeInt(31067, 5465063247232091881L), n & decodeInt(31067, 5465063247232091881L), n >>> decodeInt(28731, 7238543612160135053L)).setNormal(pose, f4, f5, f6).setLineWidth(f7);
    }

    /**
     * Built by the static initialiser; decodeInt XORs an entry with its key argument to produce a
     * constant.
     */
    private static final long[] constantKeys;

    private static final Integer[] constantCache;

    /**
     * Mixes n with the low 15 bits of l and a fixed value to pick a slot, which must fall within
     * the eight-entry arrays. The first lookup of a slot stores constantKeys[slot] ^ l, and later
     * lookups return that stored value without using l again.
     */
    private static int decodeInt(int n, long l) {
        n ^= (int)(l & 0x7FFFL) ^ 0x3FB6;
        if (constantCache[n] == null) {
            BlockOutlineRenderer.constantCache[n] = (int)(constantKeys[n] ^ l);
        }
        return constantCache[n];
    }

    /**
     * Casting to the type variable lets a checked Throwable escape without a throws clause. The
     * RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler
     * treats that branch as ending.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        try {
            // Each 8-byte chunk of the data blocks is packed big-endian into a long, with byte 0
            // highest and byte 7 lowest, and XORed with this key before being stored.
            long l = 1350795732143342265L;
            long[] lArray = new long[8];
            int n = 0;
            String string = "";
            int n2 = "".length();
            int n3 = 0;
            // first data block, read in 8-byte chunks
            do {
                int start = n3;
                n3 += 8;
                byte[] byArray = string.substring(start, n3).getBytes("");
                lArray[n++] = ((byArray[0] & 0xFFL) << 56 | (byArray[1] & 0xFFL) << 48 | (byArray[2] & 0xFFL) << 40 | (byArray[3] & 0xFFL) << 32 | (byArray[4] & 0xFFL) << 24 | (byArray[5] & 0xFFL) << 16 | (byArray[6] & 0xFFL) << 8 | byArray[7] & 0xFFL) ^ l;
            } while (n3 < n2);
            // second data block
            string = "";
            n2 = "".length();
            n3 = 0;
            do {
                int start = n3;
                n3 += 8;
                byte[] byArray = string.substring(start, n3).getBytes("");
                lArray[n++] = ((byArray[0] & 0xFFL) << 56 | (byArray[1] & 0xFFL) << 48 | (byArray[2] & 0xFFL) << 40 | (byArray[3] & 0xFFL) << 32 | (byArray[4] & 0xFFL) << 24 | (byArray[5] & 0xFFL) << 16 | (byArray[6] & 0xFFL) << 8 | byArray[7] & 0xFFL) ^ l;
            } while (n3 < n2);
            constantKeys = lArray;
            // Cache slots start null, so decodeInt computes each one on first use; the eight slots
            // match the length of lArray.
            constantCache = new Integer[8];
        } catch (Throwable throwable) {
            // Any failure while building the tables is rethrown as the original throwable, so
            // class initialisation fails with it.
            throw sneakyThrow(throwable);
        }
    }
}
