package com.prinolia.util;

import com.prinolia.PrinoLia;

/**
 * The clients array the util helpers check before their work (ChatTimestamp, ConnectionTracker,
 * LeafRenderUtil, GuiAccess, SpeedFovHelper); a null array would skip that work, so it is held non-null.
 */
public final class Bootstrap {
    private static PrinoLia[] clients = new PrinoLia[1];

    private Bootstrap() {
    }

    public static PrinoLia[] getClients() {
        return clients;
    }
}
