package com.prinolia.replay.clock;

import com.prinolia.anchor.Flags;
import com.prinolia.replay.recording.SegmentReader;
import com.prinolia.replay.recording.timeline.NickInfo;
import com.prinolia.replay.recording.timeline.Timeline;
import com.prinolia.replay.recording.timeline.TimelineFrame;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.DoubleSupplier;
import java.util.function.LongSupplier;

/**
 * answers per-time queries against the replay's recorded keyframes; also
 * holds the emote pose sampler on its own clock.
 */
public final class ReplayView {

    private final Timeline timeline;
    private final LongSupplier timeMs;
    /**
     * keyed by segment index, filled lazily and never cleared, so each segment is parsed at most
     * once per view.
     */
    private final Map<Integer, Flags.ParsedReplay> parsed = new HashMap<>();
    final PoseSampler emotes;

    private String nickJson;
    private NickInfo nick;

    /** null when the replay carries no looks data or no keyframes */
    static ReplayView create(ReplayData data, LongSupplier timeMs, DoubleSupplier poseTimeMs) {
        // both a leafLooks value of at least 1 and at least one keyframe are required.
        if (data.header().leafLooks < 1 || data.keyframes().isEmpty()) return null;
        return new ReplayView(data, timeMs, poseTimeMs);
    }

    private ReplayView(ReplayData data, LongSupplier timeMs, DoubleSupplier poseTimeMs) {
        this.timeline = new Timeline(data.keyframes());
        this.timeMs = timeMs;
        // the sampler gets its own timeline over the same keyframes and reads poseTimeMs, not
        // timeMs.
        this.emotes = new PoseSampler(new Timeline(data.keyframes()),
                com.prinolia.bend.ClipLoader::load, poseTimeMs);
    }

    // === global accessors ===

    /** true while a replay view is active */
    public static boolean isAvailable() {
        return active() != null;
    }

    /**
     * resolves an entity to its replayed looks. with registerUuid the index is
     * looked up by uuid alone, otherwise loadIndex is taken into account too.
     */
    public static Flags.ParsedReplay find(UUID uuid, boolean registerUuid, int loadIndex) {
        ReplayView view = active();
        // a null uuid gives null without touching the timeline.
        return view == null || uuid == null ? null : view.resolve(uuid, registerUuid, loadIndex);
    }

    public static NickInfo currentNick() {
        ReplayView view = active();
        return view == null ? null : view.nickFor();
    }

    private static ReplayView active() {
        ReplayController c = ReplayController.current();
        return c == null ? null : c.view();
    }

    private Flags.ParsedReplay resolve(UUID uuid, boolean registerUuid, int loadIndex) {
        TimelineFrame frame = timeline.frameAt(timeMs.getAsLong());
        int index = registerUuid ? frame.indexOf(uuid) : frame.indexOf(uuid, loadIndex);
        // -1 means the entity has no entry in the frame at the current time.
        if (index == -1) return null;
        // get also returns null for an index cached as null, hence the containsKey check below.
        Flags.ParsedReplay result = parsed.get(index);
        if (result != null) return result;
        // null results are cached too
        if (parsed.containsKey(index)) return null;
        parsed.put(index, result = Flags.parse(SegmentReader.read(timeline.segmentAt(index))));
        return result;
    }

    private NickInfo nickFor() {
        String json = timeline.frameAt(timeMs.getAsLong()).nickJson();
        // parsing runs only when the frame's json changes; a null json on the first call equals
        // the initial null and leaves nick null.
        if (!Objects.equals(json, nickJson)) {
            nickJson = json;
            nick = NickInfo.parse(json);
        }
        return nick;
    }
}
