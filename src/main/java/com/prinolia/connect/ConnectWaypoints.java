package com.prinolia.connect;

import com.prinolia.connect.core.ConnectState;

import java.util.List;

/**
 * The waypoints the server marks, as the session state holds them, read again after
 * {@link #invalidate} and dropped by {@link #clear}; none while the player's prefs turn them off
 * for this server.
 */
public final class ConnectWaypoints {
    /** None until a session marks some: the session state starts empty, and the session invalidates this when it changes. */
    private static List<ConnectState.Waypoint> cached = List.of();

    private ConnectWaypoints() {
    }

    public static synchronized List<ConnectState.Waypoint> list() {
        if (cached == null) {
            cached = ConnectPrefs.allowsWaypoints() ? List.copyOf(ConnectSession.STATE.waypoints()) : List.of();
        }
        return cached;
    }

    public static synchronized void invalidate() {
        cached = null;
    }

    public static synchronized void clear() {
        cached = List.of();
    }
}
