// Stand-in for the game's Toast: a notification card shown in a screen corner, with its size.
package net.minecraft.client.gui.components.toasts;

public interface Toast {
    default int width() {
        return 160;
    }

    default int height() {
        return 32;
    }

    // Where the toast is drawn: sliding in from the right edge, one slot of its height per index.
    default float xPos(int screenWidth, float visiblePortion) {
        return screenWidth - width() * visiblePortion;
    }

    default float yPos(int firstSlotIndex) {
        return firstSlotIndex * height();
    }
}
