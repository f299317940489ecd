/*
 * Copies the pose matrix passed to begin() and links that copy, by object identity, to each state
 * passed to record() before end(), so poseFor() can return it later. Matrices come from a fixed
 * pool of 32 that is reused after clear(). Once all 32 are taken, begin() stops capturing until
 * clear() is called.
 */
package com.prinolia.ui;

import java.util.IdentityHashMap;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fc;

public final class TitlePipPose {

    private static final int CAPACITY = 32;

    private static final Matrix3x2f[] POOL = new Matrix3x2f[CAPACITY];

    /**
     * Identity keys: two equal but distinct state objects get separate entries.
     */
    private static final IdentityHashMap<Object, Matrix3x2f> POSES = new IdentityHashMap<>();

    private static int used;

    private static Matrix3x2f capture;

    private TitlePipPose() {
    }

    public static void clear() {
        POSES.clear();
        used = 0;
    }

    public static void begin(Matrix3x2fc pose) {
        if (used == POOL.length) {
            capture = null;
            return;
        }
        Matrix3x2f slot = POOL[used];
        if (slot == null) {
            slot = new Matrix3x2f();
            POOL[used] = slot;
        }
        used++;
        capture = slot.set(pose);
    }

    public static void end() {
        capture = null;
    }

    public static void record(Object state) {
        Matrix3x2f pose = capture;
        if (pose != null) {
            POSES.put(state, pose);
        }
    }

    public static Matrix3x2f poseFor(Object state, Matrix3x2f fallback) {
        Matrix3x2f pose = POSES.get(state);
        return pose == null ? fallback : pose;
    }
}
