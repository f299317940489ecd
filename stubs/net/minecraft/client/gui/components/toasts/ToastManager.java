// Stand-in for the game's ToastManager: queues toasts and says how long they stay on screen.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

public class ToastManager {
    private final List<Toast> queued = new ArrayList<>();
    private double notificationDisplayTimeMultiplier = 1.0;

    public void addToast(Toast toast) {
        queued.add(toast);
    }

    public double getNotificationDisplayTimeMultiplier() {
        return notificationDisplayTimeMultiplier;
    }
}
