// Stand-in for the game's ToastManager: queues toasts, says how long they stay on screen, and places each one it draws.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class ToastManager {
    private final List<Toast> queued = new ArrayList<>();
    private double notificationDisplayTimeMultiplier = 1.0;

    public void addToast(Toast toast) {
        queued.add(toast);
    }

    public double getNotificationDisplayTimeMultiplier() {
        return notificationDisplayTimeMultiplier;
    }

    // The queued toasts, fully slid in, one slot below the other.
    public void extractRenderState(GuiGraphicsExtractor graphics) {
        for (int i = 0; i < queued.size(); i++) {
            new ToastInstance<>(queued.get(i), i).extractRenderState(graphics, graphics.guiWidth());
        }
    }

    class ToastInstance<T extends Toast> {
        private final T toast;
        private final int firstSlotIndex;
        private final float visiblePortion = 1.0F;

        ToastInstance(T toast, int firstSlotIndex) {
            this.toast = toast;
            this.firstSlotIndex = firstSlotIndex;
        }

        // Moves the pose to the toast's place; the stand-in's toasts draw nothing there.
        public void extractRenderState(GuiGraphicsExtractor graphics, int screenWidth) {
            graphics.pose().pushMatrix();
            graphics.pose().translate(toast.xPos(screenWidth, visiblePortion), toast.yPos(firstSlotIndex));
            graphics.pose().popMatrix();
        }
    }
}
