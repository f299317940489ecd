package com.prinolia.replay.archive2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FreeCameraTest {
    @Test
    void aDragTurnsByItsDeltaOnceAndOnlyWhileLooking() {
        FreeCamera camera = new FreeCamera(1, 2, 3, 4, 5);
        List<float[]> looks = new ArrayList<>();
        camera.updateLook(50, 50, 1, (yaw, pitch) -> looks.add(new float[] {yaw, pitch}));
        camera.look(10, 10);
        camera.updateLook(50, 30, 1, (yaw, pitch) -> looks.add(new float[] {yaw, pitch}));
        camera.updateLook(50, 30, 1, (yaw, pitch) -> looks.add(new float[] {yaw, pitch}));
        assertEquals(2, looks.size());
        assertEquals(10f, looks.get(0)[0]);
        assertEquals(5f, looks.get(0)[1]);
        assertEquals(0f, looks.get(1)[0]);
    }

    @Test
    void opposingKeysCancelAndTheSpeedyFlagDescends() throws InterruptedException {
        FreeCamera camera = new FreeCamera(1, 2, 3, 4, 5);
        List<double[]> moves = new ArrayList<>();
        FreeCamera.MoveListener sink = (f, s, v) -> moves.add(new double[] {f, s, v});
        camera.updateMovement(true, key -> key == 1 || key == 2, true, sink);
        Thread.sleep(20);
        camera.updateMovement(true, key -> key == 1 || key == 2, true, sink);
        assertEquals(2, moves.size());
        double[] last = moves.get(1);
        assertEquals(0.0, last[0]);
        assertEquals(0.0, last[1]);
        assertEquals(true, last[2] < 0);
    }
}
