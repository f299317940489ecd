// Stand-in for the game's DebugScreenEntryList: which debug (F3) entries are shown, and whether the overlay is open.
package net.minecraft.client.gui.components.debug;

public class DebugScreenEntryList {
    private boolean overlayVisible;

    public boolean isOverlayVisible() {
        return overlayVisible;
    }

    // F3 opens and closes the overlay.
    public void toggleOverlay() {
        overlayVisible = !overlayVisible;
    }
}
