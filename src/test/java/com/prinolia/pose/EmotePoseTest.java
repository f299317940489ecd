package com.prinolia.pose;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EmotePoseTest {
    // Right arm waves from 0 to 90 degrees with its forearm bent by 45; one second, looping.
    private static final String WAVE = "{\"length\":1,\"loop\":true,\"parts\":{\"3\":["
            + "{\"t\":0,\"rot\":[0,0,0],\"bend\":[45,0,0]},{\"t\":1,\"rot\":[0,0,90],\"bend\":[45,0,0]}]}}";

    @AfterEach
    void noSource() {
        Animator.setSource(null);
    }

    @Test
    void emotePlaysItsClipWithBentLimbsForTheTrackedPlayer() {
        UUID player = UUID.randomUUID();
        Clip clip = Clip.parse(WAVE);
        Animator.setSource(new Animator.PoseSource() {
            public boolean hasData() { return true; }
            public Pose poseFor(UUID id) {
                Pose pose = new Pose();
                return id.equals(player) && Animator.sample(clip, 1.5, pose) ? pose : null;
            }
        });
        Object entity = new Object();
        Pose pose = EntityPoseCache.track(entity, player);
        assertSame(pose, EntityPoseCache.poseFor(entity));
        assertSame(clip, pose.getClip());
        // 1.5 s wraps to 0.5 s: halfway, eased halfway too, so 45 degrees.
        assertEquals(Math.toRadians(45), pose.getRotZ(3), 1e-5);
        assertTrue(pose.isLimbBent(3));
        assertEquals(Math.toRadians(45), pose.limbXRot(3), 1e-5);
        assertFalse(pose.isPosed(2));
        // Elbow at model y 6, right-arm pivot at y 2: 4 below the pivot.
        float[] joint = new float[3];
        pose.limbPivot(3, -5f, 2f, 0f, joint);
        assertEquals(4f, joint[1]);

        assertNull(EntityPoseCache.track(entity, UUID.randomUUID()));
        assertFalse(EntityPoseCache.isTracking());
    }

    @Test
    void sampleHoldsAOneShotClipAndRefusesAnEmptyOne() {
        Pose pose = new Pose();
        assertTrue(Animator.sample(Clip.parse(WAVE.replace("true", "false")), 7.0, pose));
        assertEquals(Math.toRadians(90), pose.getRotZ(3), 1e-5);
        assertFalse(Animator.sample(Clip.parse("{\"length\":1}"), 0.5, pose));
        assertFalse(Animator.sample(null, 0.5, pose));
    }

    @Test
    void fillBuildsTheRotationMatrixTurningAboutXThenYThenZ() {
        double[] m = new double[9];
        Clip.fill(0, 0, Math.PI / 2, m);
        // A quarter turn about Z takes +X to +Y.
        assertEquals(0, m[0], 1e-9);
        assertEquals(1, m[3], 1e-9);
        Clip.fill(0, 0, 0, m);
        assertEquals(1, m[0] + m[4] + m[8] - 2, 1e-9);
    }
}
