package com.prinolia.replay.clock;

import com.prinolia.replay.archive2.Marker;
import java.util.ArrayList;
import java.util.List;

/** What the editor keeps between its screens for one replay: the playhead and the markers set. */
public final class ReplayEditorData {

    public double playheadMs;
    public final List<Marker> markers = new ArrayList<>();

    public ReplayEditorData() {}
}
