package com.prinolia.util.render;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class ReachHitboxTest {

    // The reach box is drawn where the entity is between ticks, relative to the camera.
    @Test
    void reachBoxFollowsTheInterpolatedEntityRelativeToTheCamera() {
        LivingEntity zombie = new LivingEntity(new Level(true));
        zombie.setSize(0.6f, 1.8f);
        zombie.setPos(10, 64, -4);
        zombie.xo = 9;
        zombie.yo = 64;
        zombie.zo = -2;
        float[] boxes = new float[8];

        ReachHitboxRenderer.hitbox(zombie, 0.5f, 5, 60, 0, boxes, 2);

        assertArrayEquals(new float[] {0, 0, 4.2f, 4f, -3.3f, 4.8f, 5.8f, -2.7f}, boxes, 1e-5f);
    }
}
