package com.prinolia.connect;

import com.prinolia.connect.core.ConnectState;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * With the inspector pref on, the last effects the server's messages had, newest last, each also
 * written to the Connect log.
 */
public final class ConnectInspector {
    static final int MAX = 64;
    private static final Deque<String> RECENT = new ArrayDeque<>();

    private ConnectInspector() {
    }

    public static void effect(ConnectState.Effect effect) {
        if (!ConnectPrefs.inspector()) return;
        String line = effect.kind + (effect.arg == null ? "" : " " + effect.arg)
                + (effect.ids.isEmpty() ? "" : " " + effect.ids);
        synchronized (RECENT) {
            RECENT.addLast(line);
            while (RECENT.size() > MAX) RECENT.removeFirst();
        }
        ConnectSession.log(line);
    }

    public static List<String> recent() {
        synchronized (RECENT) {
            return new ArrayList<>(RECENT);
        }
    }
}
