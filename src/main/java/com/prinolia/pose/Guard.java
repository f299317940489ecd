package com.prinolia.pose;

/** Switches read by the pose solvers: sweeps on, presence-only segment checks off. */
public final class Guard {
    private Guard() {}

    /** The solvers sweep every part; PoseSolver cannot run without it. */
    public static boolean isEnabled() {
        return true;
    }

    /** When set, a segment is only reported, not filled. */
    public static boolean isStrict() {
        return false;
    }

    /** Poses {@code pose} from {@code clip} at {@code timeSec}. */
    public static void apply(Clip clip, double timeSec, Pose pose) {
        Animator.sample(clip, timeSec, pose);
    }
}
