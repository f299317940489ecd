package com.prinolia.replay.audio;

import com.prinolia.anchor.SkinLookup;
import com.prinolia.replay.archive2.Clip;
import com.prinolia.replay.archive2.Timeline;
import com.prinolia.replay.archive2.TrackKind;
import java.util.UUID;

/** Skins an editor frame puts on players: the skin of an entity clip, for the clip's player. */
public final class ComboCounter {

    private ComboCounter() {}

    /**
     * The looks of the skin the current frame's entity clip gives this player; null without a frame,
     * such a clip or skin, or while the skin downloads.
     */
    public static SkinLookup.Looks findLooks(UUID uuid) {
        Timeline frame = ReplayState.getFrame();
        if (frame == null || uuid == null) return null;
        for (Timeline.Overlay2 o : frame.overlays) {
            if (o.track.kind != TrackKind.ENTITY) continue;
            String id = o.layer.getAttr(Clip.ATTR_ENTITY, null);
            String skin = o.layer.getAttr(Clip.ATTR_SKIN, null);
            if (id == null || skin == null || !id.trim().equalsIgnoreCase(uuid.toString())) continue;
            return SkinLookup.lookup(skin, null);
        }
        return null;
    }
}
