package com.prinolia.util.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.prinolia.camera.CameraAccess;
import com.prinolia.connect.ConnectWaypoints;
import com.prinolia.connect.core.ConnectState;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Draws the waypoints the connected server marks as labels in the world, each facing the camera
 * with its distance, on top of the terrain.
 */
public final class WaypointRenderer {
    /** World size of one label pixel. */
    private static final float PIXEL = 0.025f;
    /** Blocks from the camera within which a waypoint is drawn where it stands. */
    private static final double NEAR = 64.0;
    private static final int LIGHT = 0xF000F0;
    private static final int DEFAULT_COLOR = 0xFFFFFFFF;

    /** The level's projection matrix of the last frame; zero until a level is drawn. */
    private static final Matrix4f PROJECTION = new Matrix4f().zero();

    private WaypointRenderer() {
    }

    /** Keeps a copy of the projection the level was drawn with this frame. */
    public static void captureLevelProjection(Matrix4f projection) {
        if (projection != null) PROJECTION.set(projection);
    }

    public static void render(PoseStack poseStack, LeafWorldDraw world) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.gameRenderer == null || mc.font == null) return;
        Camera camera = CameraAccess.getCamera();
        if (camera == null) return;
        Vec3 cam = CameraAccess.getCameraPosition(camera);
        Quaternionf facing = new Quaternionf().rotationYXZ((float) Math.toRadians(-camera.yRot()),
                (float) Math.toRadians(camera.xRot()), 0.0f);
        for (ConnectState.Waypoint w : ConnectWaypoints.list()) {
            double dx = w.x - cam.x, dy = w.y - cam.y, dz = w.z - cam.z;
            double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
            long distance = Math.round(d);
            // A far waypoint is drawn nearer on the same line (inside the far plane), sized by the
            // level's projection so that a text pixel stays one GUI pixel at any distance.
            double k = d > NEAR ? NEAR / d : 1.0;
            float s = PROJECTION.m11() > 0 && d > 0
                    ? (float) (2 * d * k / (PROJECTION.m11() * mc.getWindow().getGuiScaledHeight())) : PIXEL;
            String name = w.label == null ? "" : w.label.plain();
            String text = name.isEmpty() ? distance + "m" : name + " (" + distance + "m)";
            int color = w.color == null ? DEFAULT_COLOR : 0xFF000000 | w.color;
            poseStack.pushPose();
            poseStack.translate((float) (dx * k), (float) (dy * k), (float) (dz * k));
            poseStack.rotate(facing);
            poseStack.scale(-s, -s, s);
            world.worldText(poseStack, mc.font, text, -mc.font.width(text) / 2.0f, 0.0f, color, true, true,
                    LIGHT, LeafWorldDraw.Phase.ON_TOP, 0);
            poseStack.popPose();
        }
    }
}
