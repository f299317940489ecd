package com.prinolia.connect;

import com.prinolia.connect.core.ConnectPanel;
import com.prinolia.connect.core.ConnectPlace;

import java.util.ArrayList;
import java.util.List;

/**
 * The panels the server placed on the HUD, in the order it sent them; {@link #sync} takes them
 * again from the session state after panels change. No hook in the code draws them yet.
 */
public final class ConnectHud {
    private static final List<ConnectPanel> SHOWN = new ArrayList<>();

    private ConnectHud() {
    }

    public static synchronized void sync() {
        SHOWN.clear();
        for (ConnectPanel panel : ConnectSession.STATE.panels()) {
            if (panel.place.in == ConnectPlace.In.HUD) SHOWN.add(panel);
        }
    }

    public static synchronized void clear() {
        SHOWN.clear();
    }

    public static synchronized List<ConnectPanel> shown() {
        return List.copyOf(SHOWN);
    }
}
