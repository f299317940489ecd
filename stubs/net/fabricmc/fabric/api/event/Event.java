// Stand-in for Fabric's Event: keeps its listeners in order so the host can fire them.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** The listeners in registration order; the host calls each one. */
    public List<T> listeners() {
        return List.copyOf(listeners);
    }
}
