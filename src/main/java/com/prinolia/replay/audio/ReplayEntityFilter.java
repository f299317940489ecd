package com.prinolia.replay.audio;

import com.prinolia.replay.archive2.Clip;
import com.prinolia.replay.archive2.Timeline;
import com.prinolia.replay.archive2.TrackKind;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The players an editor frame renames or hides, from its entity tracks. */
public final class ReplayEntityFilter {

    /** A player's entry: the name shown instead of theirs (null keeps it), and whether they are hidden. */
    public static final class PlayerEntry {
        public final String name;
        public final boolean hidden;

        PlayerEntry(String name, boolean hidden) {
            this.name = name;
            this.hidden = hidden;
        }
    }

    public static final ReplayEntityFilter NONE = new ReplayEntityFilter(Map.of());

    private final Map<UUID, PlayerEntry> entries;

    private ReplayEntityFilter(Map<UUID, PlayerEntry> entries) {
        this.entries = entries;
    }

    /**
     * One entry per entity clip of the frame, keyed by the clip's entity UUID: the clip's label is the
     * name shown; a track hidden in the editor hides its player.
     */
    public static ReplayEntityFilter fromFrame(Timeline frame) {
        Map<UUID, PlayerEntry> map = new HashMap<>();
        for (Timeline.Overlay2 o : frame.overlays) {
            if (o.track.kind != TrackKind.ENTITY) continue;
            String id = o.layer.getAttr(Clip.ATTR_ENTITY, null);
            if (id == null) continue;
            try {
                map.put(UUID.fromString(id.trim()), new PlayerEntry(o.layer.getAttr(Clip.ATTR_ENTITY_LABEL, null), o.track.hidden));
            } catch (IllegalArgumentException notUuid) {
                // a clip naming no valid player changes nothing
            }
        }
        return map.isEmpty() ? NONE : new ReplayEntityFilter(map);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public PlayerEntry findEntry(UUID uuid) {
        return entries.get(uuid);
    }

    public boolean isHidden(UUID uuid) {
        PlayerEntry e = entries.get(uuid);
        return e != null && e.hidden;
    }
}
