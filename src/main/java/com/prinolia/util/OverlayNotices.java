package com.prinolia.util;

import java.util.ArrayDeque;
import java.util.Deque;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Short notices shown one after another on the action bar, each for its number of ticks. */
public final class OverlayNotices {
    private record Notice(String text, int ticks) {
    }

    private static final Deque<Notice> QUEUE = new ArrayDeque<>();
    private static Notice current;
    private static int ticksLeft;

    private OverlayNotices() {
    }

    /** Queues {@code text} to show for {@code ticks} ticks once the notices before it have expired. */
    public static synchronized void show(String text, int ticks) {
        if (text == null || ticks <= 0) return;
        QUEUE.add(new Notice(text, ticks));
    }

    /** Whether a notice holds the action bar now. */
    public static synchronized boolean isShowing() {
        return current != null;
    }

    /** Counts the shown notice down, and puts the next one on the action bar once it expires. */
    public static synchronized void tick(Minecraft mc) {
        if (current != null && --ticksLeft <= 0) current = null;
        if (current == null && !QUEUE.isEmpty()) {
            current = QUEUE.poll();
            ticksLeft = current.ticks();
            if (mc != null && mc.gui != null) mc.gui.hud.setOverlayMessage(Component.literal(current.text()), false);
        }
    }
}
