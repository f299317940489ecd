package com.prinolia.connect.core;

/** A toast the server asked for: shown until {@code expiresAt} (ms) or until removed by id. */
public final class ConnectToast {
    public final String id;
    public final ConnectText.Styled title;
    public final ConnectText.Styled text;
    public final ConnectIcon icon;
    public final long expiresAt;

    public ConnectToast(String id, ConnectText.Styled title, ConnectText.Styled text, ConnectIcon icon,
                        long expiresAt) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.icon = icon;
        this.expiresAt = expiresAt;
    }
}
