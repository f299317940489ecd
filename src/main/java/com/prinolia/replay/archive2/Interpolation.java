package com.prinolia.replay.archive2;

/** How a keyframe track moves from one key to the next. */
public enum Interpolation {
    LINEAR,
    HOLD,
    CATMULL_ROM
}
