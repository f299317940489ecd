package com.prinolia.model;

/** The model state the skin-model helpers run under; none is ever set, so they take their normal paths. */
public final class ModelState {
    private ModelState() {}

    /** The current state, always null. */
    public static String current() {
        return null;
    }
}
