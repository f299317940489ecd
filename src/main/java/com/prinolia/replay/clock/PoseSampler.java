/*
 * Samples recorded emote poses for players at the time given by the supplier. Each call finds the
 * player's track entry in the timeline frame at that time, resolves its clip by slug, and samples
 * it into a per-player Pose.
 */
package com.prinolia.replay.clock;

import com.prinolia.pose.Animator;
import com.prinolia.pose.Clip;
import com.prinolia.pose.Pose;
import com.prinolia.replay.recording.timeline.Timeline;
import com.prinolia.replay.recording.timeline.TrackEntry;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.DoubleSupplier;
import java.util.function.Function;

/** samples emote poses for players at the replay's current time */
public final class PoseSampler implements Animator.PoseSource {

    private final Timeline timeline;
    private final Function<String, Clip> clips;
    private final DoubleSupplier timeMs;
    /**
     * Each player's Pose is created once and reused as the target of every later sample for that
     * player.
     */
    private final Map<UUID, Pose> poses = new HashMap<>();

    public PoseSampler(Timeline timeline, Function<String, Clip> clips, DoubleSupplier timeMs) {
        this.timeline = timeline;
        this.clips = clips;
        this.timeMs = timeMs;
    }

    @Override public boolean hasData() { return timeline.frameAt((long)timeMs.getAsDouble()).hasTracks(); }

    @Override public Pose poseFor(UUID player) {
        double t = timeMs.getAsDouble();
        TrackEntry e = timeline.frameAt((long)t).trackFor(player);
        if (e == null) return null;
        Clip clip = clips.apply(e.slug);
        if (clip == null) return null;
        Pose pose = poses.get(player);
        if (pose == null) { pose = new Pose(); poses.put(player, pose); }
        // Clip time is seconds since the entry started, clamped at zero: t=2500 and startMs=1000
        // give 1.5.
        return Animator.sample(clip, Math.max(0.0, t - e.startMs) / 1000.0, pose) ? pose : null;
    }
}
