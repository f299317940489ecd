// Stand-in for the game's Camera: the viewpoint position and rotation.
package net.minecraft.client;

import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private FogType fluidInCamera = FogType.NONE;
    private float fovModifier = 1.0F;
    private float oldFovModifier = 1.0F;

    // Each tick the field of view eases from the old modifier; the stand-in's target never moves.
    private void tickFov() {
        oldFovModifier = fovModifier;
    }

    public FogType getFluidInCamera() {
        return fluidInCamera;
    }

    public void setFluidInCamera(FogType fluidInCamera) {
        this.fluidInCamera = fluidInCamera;
    }

    public Vec3 position() {
        return position;
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    public float yRot() {
        return yRot;
    }

    public float xRot() {
        return xRot;
    }

    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }
}
