package com.prinolia.replay.archive2;

/** Reshapes the 0..1 fraction of a keyframe segment before it is interpolated. */
public enum Easing2 {
    NONE;

    public double apply(double t) {
        return t;
    }
}
