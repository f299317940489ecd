package com.prinolia.connect;

import com.prinolia.connect.core.ConnectToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The toasts the connected server has asked for: newest last, a toast with the same id replaces the
 * older one, and each goes when it expires, is removed by id, or the session is cleared.
 */
public final class ConnectToasts {
    /** Toasts kept at once; the oldest goes first. */
    static final int MAX = 5;

    private static final List<ConnectToast> TOASTS = new ArrayList<>();

    private ConnectToasts() {
    }

    public static synchronized void show(ConnectToast toast) {
        if (toast.id != null) remove(toast.id);
        TOASTS.add(toast);
        while (TOASTS.size() > MAX) TOASTS.remove(0);
    }

    public static synchronized void remove(String id) {
        TOASTS.removeIf(t -> t.id != null && t.id.equals(id));
    }

    public static synchronized void clear() {
        TOASTS.clear();
    }

    /** Drops the toasts whose time is up. */
    public static void tick() {
        tick(System.currentTimeMillis());
    }

    static synchronized void tick(long now) {
        TOASTS.removeIf(t -> t.expiresAt <= now);
    }

    /** The toasts showing, oldest first. */
    public static synchronized List<ConnectToast> showing() {
        return List.copyOf(TOASTS);
    }
}
