package com.prinolia.ui.kit;

/** The replay editor's timeline: the zones a point on it can fall in. */
public final class LeafTimeline {
    private LeafTimeline() {}

    public enum Zone { KEY, SPAN, EMPTY, HEADER, MARK, RULER }
}
