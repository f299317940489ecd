package com.prinolia.replay.recording.timeline;

import com.prinolia.replay.clock.ReplayData;
import java.util.ArrayList;
import java.util.List;

/** The replay's recorded looks keyframes, answered by time. */
public final class Timeline {

    private final List<ReplayData.Keyframe> keyframes;

    /** Over keyframes in time order, as the replay's data holds them. */
    public Timeline(List<ReplayData.Keyframe> keyframes) {
        this.keyframes = new ArrayList<>(keyframes);
    }

    /** The last keyframe at or before the time; an empty frame before the first. */
    public TimelineFrame frameAt(long timeMs) {
        ReplayData.Keyframe found = null;
        for (ReplayData.Keyframe k : keyframes) {
            if (k.timeMs > timeMs) break;
            found = k;
        }
        return found == null ? TimelineFrame.EMPTY : found.frame();
    }

    /** The looks segment with this index, searched from the latest keyframe back; null when none holds it. */
    public byte[] segmentAt(int index) {
        for (int i = keyframes.size() - 1; i >= 0; i--) {
            byte[] s = keyframes.get(i).segment(index);
            if (s != null) return s;
        }
        return null;
    }
}
