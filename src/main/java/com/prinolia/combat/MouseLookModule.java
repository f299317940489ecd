package com.prinolia.combat;

import java.util.Map;

import net.minecraft.client.CameraType;

/**
 * Freelook: while its key is held the camera moves to third person and turns with the mouse on
 * its own angles, at a set distance, and the player keeps facing where it was; on release the
 * previous view comes back.
 */
public class MouseLookModule extends SectionMod {
    private float distance;
    private boolean active;
    private CameraType previousCamera = CameraType.FIRST_PERSON;
    private float yaw;
    private float pitch;

    public MouseLookModule() {
        super("Freelook", false);
        load();
    }

    @Override
    protected void defaults() {
        distance = 4.0F;
    }

    @Override
    protected void read(Map<?, ?> s) {
        distance = HudStyle.readFloat(s, "distance", distance);
    }

    @Override
    protected void write(Map<String, Object> s) {
        s.put("distance", distance);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public CameraType getPreviousCamera() {
        return previousCamera;
    }

    public void setPreviousCamera(CameraType camera) {
        previousCamera = camera;
    }

    /** Starts the camera from the player's own view. */
    public void setLookAngles(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** Mouse movement while active turns the camera as it would turn the player. */
    public void handleTurn(float dx, float dy) {
        yaw += dx * 0.15F;
        pitch = Math.max(-90.0F, Math.min(90.0F, pitch + dy * 0.15F));
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public double getDistance() {
        return distance;
    }
}
