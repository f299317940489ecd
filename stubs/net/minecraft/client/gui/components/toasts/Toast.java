// Stand-in for the game's Toast: a notification card shown in a screen corner, with its size.
package net.minecraft.client.gui.components.toasts;

public interface Toast {
    default int width() {
        return 160;
    }

    default int height() {
        return 32;
    }
}
