package com.prinolia.replay.audio;

import com.prinolia.camera.CameraAccess;
import com.prinolia.replay.archive2.Project;
import com.prinolia.replay.archive2.TrackKind;
import com.prinolia.util.render.LeafWorldDraw;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.UnsupportedEncodingException;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;

import org.joml.Matrix4f;

/**
 * Renders the project's camera path as overlays in world space: line segments along every
 * polyline of the path, a small cube for every marker and, for markers with a rotation, a
 * short line showing the look direction.
 * <p>
 * Geometry is drawn through {@link LeafWorldDraw} in the after-terrain phase. Submitted
 * vertices are camera-relative so big world coordinates stay precise as floats. Segments
 * whose two endpoints both lie within {@link #CLEAR_RADIUS} of the camera, and markers
 * within it, are skipped.
 */
public final class PathRenderer {

    /** Encoded values behind {@link #constant}. */
    private static final long[] ENCODED_CONSTANTS;
    private static final Integer[] CONSTANT_CACHE;

    static {
        long seed = 961430825361965285L;
        long[] values = new long[7];
        int index = 0;
        try {
            for (String data : new String[] {"", ""}) {
                int offset = 0;
                do {
                    byte[] bytes = data.substring(offset, offset + 8).getBytes("");
                    offset += 8;
                    values[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                            | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                            | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ seed;
                } while (offset < data.length());
            }
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
        ENCODED_CONSTANTS = values;
        CONSTANT_CACHE = new Integer[7];
    }

    private PathRenderer() {}

    /** Color of every connecting-line segment. */
    static final int PATH_COLOR = TrackKind.CAMERA.color;
    /** Color of a keyframe marker cube. */
    static final int KEY_COLOR = constant(5672, 7688882242033214358L);
    /** Color of a keyframe's look-direction arrow. */
    static final int LOOK_COLOR = -1;
    /** Half the edge length of a marker cube, in blocks. */
    static final double KEY_HALF = 0.12;
    /** Length of the look-direction arrow, in blocks. */
    static final double LOOK_LENGTH = 0.8;
    /** Points nearer the camera than this (blocks) count as too close to draw. */
    static final double CLEAR_RADIUS = 1.0;

    /** Line stroke width. */
    private static final float LINE_WIDTH = 2.5F;

    private static final LeafWorldDraw.Geometry DRAW = PathRenderer::drawPath;

    private static CameraPath path;
    /** Camera position the geometry is drawn relative to. */
    private static double camX;
    private static double camY;
    private static double camZ;

    /** Renders the path overlay during the world phase, or nothing when hidden, without a project, path or camera. */
    public static void render(PoseStack stack, LeafWorldDraw draw) {
        if (!ReplayState.isPathVisible()) return;
        Project project = ReplayState.getProject();
        if (project == null) return;
        CameraPath camera = CameraPath.fromProject(project);
        if (camera.isEmpty()) return;
        net.minecraft.client.Camera renderCamera = CameraAccess.getCamera();
        if (renderCamera == null) return;
        var camPos = CameraAccess.getCameraPosition(renderCamera);
        path = camera;
        camX = camPos.x;
        camY = camPos.y;
        camZ = camPos.z;
        RenderType lines = RenderTypes.lines();
        stack.pushPose();
        draw.geometry(stack, lines, LeafWorldDraw.Phase.AFTER_TERRAIN, 0, DRAW);
        draw.end(lines);
        stack.popPose();
    }

    /** True when the point sits within {@link #CLEAR_RADIUS} of the camera — too close to draw. */
    private static boolean isNearCamera(double x, double y, double z) {
        double dx = x - camX, dy = y - camY, dz = z - camZ;
        return dx * dx + dy * dy + dz * dz < CLEAR_RADIUS * CLEAR_RADIUS;
    }

    /** Emits the path's line segments and marker geometry into the line buffer. */
    private static void drawPath(PoseStack.Pose pose, VertexConsumer consumer) {
        Matrix4f matrix = pose.pose();
        for (CameraPath.Polyline line : path.lines) {
            double[] points = line.points;
            for (int i = 0; i + 1 < line.count; i++) {
                // A segment is only skipped when both of its endpoints are near the camera.
                boolean near = isNearCamera(points[i * 3], points[i * 3 + 1], points[i * 3 + 2]);
                if (near) near = isNearCamera(points[i * 3 + 3], points[i * 3 + 4], points[i * 3 + 5]);
                if (near) continue;
                drawLine(consumer, pose, matrix, points[i * 3], points[i * 3 + 1], points[i * 3 + 2],
                         points[i * 3 + 3], points[i * 3 + 4], points[i * 3 + 5], PATH_COLOR);
            }
        }
        for (CameraPath.Marker marker : path.markers) {
            // A marker within the clear radius of the camera is not drawn.
            if (isNearCamera(marker.x, marker.y, marker.z)) continue;
            drawMarkerBox(consumer, pose, matrix, marker.x, marker.y, marker.z, KEY_HALF,
                          constant(15604, 157354881662470472L));
            if (marker.hasRotation) {
                // yaw/pitch are Minecraft degrees; 0/0 faces +Z.
                double yaw = Math.toRadians(marker.yaw), pitch = Math.toRadians(marker.pitch);
                double lx = -Math.sin(yaw) * Math.cos(pitch), ly = -Math.sin(pitch), lz = Math.cos(yaw) * Math.cos(pitch);
                drawLine(consumer, pose, matrix, marker.x, marker.y, marker.z,
                         marker.x + lx * LOOK_LENGTH, marker.y + ly * LOOK_LENGTH, marker.z + lz * LOOK_LENGTH, LOOK_COLOR);
            }
        }
    }

    /** Twelve edges of the axis-aligned box centered on {@code (cx,cy,cz)}. */
    private static void drawMarkerBox(VertexConsumer consumer, PoseStack.Pose pose, Matrix4f matrix,
                                      double cx, double cy, double cz, double half, int color) {
        double minX = cx - half, minY = cy - half, minZ = cz - half;
        double maxX = cx + half, maxY = cy + half, maxZ = cz + half;
        // Bottom face
        drawLine(consumer, pose, matrix, minX, minY, minZ, maxX, minY, minZ, color);
        drawLine(consumer, pose, matrix, maxX, minY, minZ, maxX, minY, maxZ, color);
        drawLine(consumer, pose, matrix, maxX, minY, maxZ, minX, minY, maxZ, color);
        drawLine(consumer, pose, matrix, minX, minY, maxZ, minX, minY, minZ, color);
        // Top face
        drawLine(consumer, pose, matrix, minX, maxY, minZ, maxX, maxY, minZ, color);
        drawLine(consumer, pose, matrix, maxX, maxY, minZ, maxX, maxY, maxZ, color);
        drawLine(consumer, pose, matrix, maxX, maxY, maxZ, minX, maxY, maxZ, color);
        drawLine(consumer, pose, matrix, minX, maxY, maxZ, minX, maxY, minZ, color);
        // Four vertical pillars
        drawLine(consumer, pose, matrix, minX, minY, minZ, minX, maxY, minZ, color);
        drawLine(consumer, pose, matrix, maxX, minY, minZ, maxX, maxY, minZ, color);
        drawLine(consumer, pose, matrix, maxX, minY, maxZ, maxX, maxY, maxZ, color);
        drawLine(consumer, pose, matrix, minX, minY, maxZ, minX, maxY, maxZ, color);
    }

    /** One line vertex pair: each emits the line pipeline's position/color/normal/width layout. */
    private static void drawLine(VertexConsumer consumer, PoseStack.Pose pose, Matrix4f matrix,
                                 double ax, double ay, double az, double bx, double by, double bz, int color) {
        float fax = (float) (ax - camX); float fay = (float) (ay - camY); float faz = (float) (az - camZ);
        float fbx = (float) (bx - camX); float fby = (float) (by - camY); float fbz = (float) (bz - camZ);
        float dx = fbx - fax, dy = fby - fay, dz = fbz - faz;
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len < 1.0e-6f) return;
        dx /= len; dy /= len; dz /= len;
        int alpha = color >>> constant(31699, 954533463425158766L);
        int red = color >> constant(521, 1919977629844535216L) & constant(23699, 8117196607215773995L);
        int green = color >> constant(9406, 3979378315784507652L) & constant(15625, 1590938418216126642L);
        int blue = color & constant(15625, 1590938418216126642L);
        consumer.addVertex(matrix, fax, fay, faz).setColor(red, green, blue, alpha).setNormal(pose, dx, dy, dz).setLineWidth(LINE_WIDTH);
        consumer.addVertex(matrix, fbx, fby, fbz).setColor(red, green, blue, alpha).setNormal(pose, dx, dy, dz).setLineWidth(LINE_WIDTH);
    }

    /** Decodes an int constant, caching each slot on first use. */
    private static int constant(int id, long key) {
        int slot = id ^ (int) (key & 0x7fffL) ^ 0x75b8;
        if (CONSTANT_CACHE[slot] == null) {
            CONSTANT_CACHE[slot] = (int) (ENCODED_CONSTANTS[slot] ^ key);
        }
        return CONSTANT_CACHE[slot];
    }
}
