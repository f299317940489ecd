// Stand-in for Fabric's ScreenKeyboardEvents: a per-screen event that may veto a key press.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;

public final class ScreenKeyboardEvents {
    private static final Map<Screen, Event<AllowKeyPress>> PRESS = new WeakHashMap<>();

    private ScreenKeyboardEvents() {}

    public static Event<AllowKeyPress> allowKeyPress(Screen screen) {
        return PRESS.computeIfAbsent(screen, s -> new Event<>());
    }

    public interface AllowKeyPress {
        boolean allowKeyPress(Screen screen, KeyEvent key);
    }
}
