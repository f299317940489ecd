package com.prinolia.connect.core;

/** The server's welcome branding: its display name. */
public final class ConnectWelcome {
    public final ConnectText.Styled name;

    public ConnectWelcome(ConnectText.Styled name) {
        this.name = name;
    }
}
