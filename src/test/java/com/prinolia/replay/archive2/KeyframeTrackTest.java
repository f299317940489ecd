package com.prinolia.replay.archive2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class KeyframeTrackTest {
    private static Keyframe key(long id, int timeMs, Interpolation interp, double... value) {
        return new Keyframe(id, timeMs, value, interp, Easing2.NONE);
    }

    @Test
    void theCameraPathIsSampledBetweenItsKeys() {
        KeyframeTrack position = new KeyframeTrack(CameraProperty.CAMERA_POSITION.key);
        position.addKey(key(2, 1000, Interpolation.LINEAR, 10, 20, 30));
        position.addKey(key(1, 0, Interpolation.LINEAR, 0, 0, 0));
        assertArrayEquals(new double[] {5, 10, 15}, position.sample(500), 1e-9);
        assertArrayEquals(new double[] {10, 20, 30}, position.sample(4000), 1e-9);

        KeyframeTrack held = new KeyframeTrack(CameraProperty.CAMERA_FOV.key);
        held.addKey(key(1, 0, Interpolation.HOLD, 50));
        held.addKey(key(2, 1000, Interpolation.HOLD, 500));
        assertEquals(50, held.sample(999)[0], 1e-9);
        // values are kept within the property's range
        assertEquals(CameraProperty.CAMERA_FOV.max, held.sample(1000)[0], 1e-9);
    }

    @Test
    void rotationTakesTheShortWayRoundAndSpeedDefaultsBeforeItsFirstKey() {
        KeyframeTrack rotation = new KeyframeTrack(CameraProperty.CAMERA_ROTATION.key);
        rotation.addKey(key(1, 0, Interpolation.LINEAR, 170, 0, 0));
        rotation.addKey(key(2, 1000, Interpolation.LINEAR, -170, 0, 0));
        assertEquals(180, rotation.sample(500)[0], 1e-9);
        assertEquals(-175, rotation.sample(750)[0], 1e-9);

        KeyframeTrack speed = new KeyframeTrack(CameraProperty.SPEED.key);
        speed.addKey(key(1, 1000, Interpolation.LINEAR, 2));
        assertEquals(CameraProperty.SPEED.defaults[0], speed.sample(500)[0], 1e-9);
        assertEquals(2, speed.sample(1500)[0], 1e-9);
    }
}
