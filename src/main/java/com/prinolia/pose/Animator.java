package com.prinolia.pose;

import java.util.UUID;

/** Samples emote clips into poses and hands out the pose of a player from the current source. */
public final class Animator {

    /** Where players' poses come from, e.g. a replay's recorded emotes. */
    public interface PoseSource {
        boolean hasData();

        Pose poseFor(UUID player);
    }

    private static volatile PoseSource source;

    private Animator() {}

    /** Sets the source {@link #poseAt} reads, or none with {@code null}. */
    public static void setSource(PoseSource poseSource) {
        source = poseSource;
    }

    /**
     * The pose of {@code player} from the current source, or null without a source, data or
     * emote. The source keeps its own clock, so {@code nowNanos} only marks the request.
     */
    public static Pose poseAt(UUID player, long nowNanos) {
        PoseSource s = source;
        return s == null || player == null || !s.hasData() ? null : s.poseFor(player);
    }

    /**
     * Poses {@code pose} from {@code clip} at {@code timeSec}: a looping clip wraps, any other
     * holds its last frame. False, with the pose untouched, for a missing or empty clip.
     */
    public static boolean sample(Clip clip, double timeSec, Pose pose) {
        if (clip == null || pose == null || !clip.isUsable()) return false;
        double t = Math.max(0.0, timeSec);
        if (clip.getLength() > 0f) {
            t = clip.isLooping() ? t % clip.getLength() : Math.min(t, clip.getLength());
        }
        clip.apply(t, pose);
        return true;
    }

    /** Angles are wrapped into one turn rather than kept raw. */
    public static boolean isRawAngleMode() {
        return false;
    }

    /** Keyframes and turns are eased rather than linear. */
    public static boolean isEasingEnabled() {
        return true;
    }
}
