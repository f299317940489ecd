package com.prinolia.connect.core;

/** An icon a server names: an item or texture id ("namespace:path"). */
public final class ConnectIcon {
    public final String id;

    public ConnectIcon(String id) {
        this.id = id;
    }

    /** The icon a field names, or {@code null} when it is absent or blank. */
    public static ConnectIcon parse(String id) {
        return id == null || id.isBlank() ? null : new ConnectIcon(id.trim());
    }
}
