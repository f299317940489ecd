package com.prinolia.connect.core;

/** Bounds on what a Connect server can make the client keep. */
public final class ConnectLimits {
    /** Most form values kept at once (see {@link ConnectForm}). */
    public static final int CONNECT_MAX_FORM_VALUES = 512;

    private ConnectLimits() {
    }
}
