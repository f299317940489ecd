package com.prinolia.connect;

import com.prinolia.connect.core.ConnectState;

/**
 * With the inspector pref on, each effect the server's messages had is written to the Connect log.
 */
public final class ConnectInspector {

    private ConnectInspector() {
    }

    public static void effect(ConnectState.Effect effect) {
        if (!ConnectPrefs.inspector()) return;
        ConnectSession.log(effect.kind + (effect.arg == null ? "" : " " + effect.arg)
                + (effect.ids.isEmpty() ? "" : " " + effect.ids));
    }
}
