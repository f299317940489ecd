package com.prinolia.screen;

import java.util.List;

/** The replay editor's right-click menus: on empty timeline, on a clip, on keys, on a marker, on a track. */
public final class ReplayEditorMenus {

    public enum Action {
        ADD_KEY_HERE, PASTE, SPLIT, DUPLICATE, DELETE_LAYER, RIPPLE_DELETE, COPY, DELETE_KEYS,
        INTERP_LINEAR, INTERP_HOLD, INTERP_SMOOTH, EASE_NONE, EASE_IN, EASE_OUT, EASE_IN_OUT,
        LOCK, UNLOCK, HIDE, SHOW, ADD_MARKER, RENAME_MARKER, DELETE_MARKER
    }

    private ReplayEditorMenus() {}

    public static List<Action> forEmpty() {
        return List.of(Action.ADD_KEY_HERE, Action.PASTE, Action.ADD_MARKER);
    }

    public static List<Action> forClip() {
        return List.of(Action.SPLIT, Action.DUPLICATE, Action.COPY, Action.DELETE_LAYER, Action.RIPPLE_DELETE);
    }

    public static List<Action> forKeys() {
        return List.of(Action.COPY, Action.DELETE_KEYS, Action.INTERP_LINEAR, Action.INTERP_HOLD, Action.INTERP_SMOOTH,
                Action.EASE_NONE, Action.EASE_IN, Action.EASE_OUT, Action.EASE_IN_OUT);
    }

    public static List<Action> forMarker() {
        return List.of(Action.RENAME_MARKER, Action.DELETE_MARKER);
    }

    public static List<Action> forTrack(boolean locked, boolean hidden) {
        return List.of(locked ? Action.UNLOCK : Action.LOCK, hidden ? Action.SHOW : Action.HIDE);
    }
}
