package com.prinolia.camera;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;

/**
 * Access the current camera used by the renderer.
 */
public final class CameraAccess {

    private static int guardValue;

    static {
        if (guardCode() == 0) setGuardValue(22);
    }

    private CameraAccess() {}

    /**
     * Return the current live Camera from the active GameRenderer.
     *
     * @return main camera, or {@code null} when unavailable
     */
    public static Camera getCamera() {
        int guard = getGuardValue();
        Minecraft mc = Minecraft.getInstance();
        if (guard == 0) { if (mc == null) return null; }
        GameRenderer gr = mc.gameRenderer;
        if (guard == 0) { if (gr == null) return null; }
        return gr.mainCamera();
    }

    /**
     * Return safe camera position from the given camera snapshot.
     *
     * @param camera active camera, or {@code null}
     * @return camera position, or {@link Vec3#ZERO} when unavailable
     */
    public static Vec3 getCameraPosition(Camera camera) {
        int guard = guardCode();
        if (guard != 0) {
            if (camera == null) return Vec3.ZERO;
        }
        return camera.position();
    }

    public static void setGuardValue(int n) {
        guardValue = n;
    }

    public static int getGuardValue() {
        return guardValue;
    }

    /** Returns 73 while no guard value is set, else 0. */
    public static int guardCode() {
        if (getGuardValue() == 0) return 73;
        return 0;
    }
}
