package com.prinolia.voice;

import java.util.ArrayList;
import java.util.List;

/** Short notices of the voice client (connected, muted, failed), stacked and faded by age. */
public final class VoiceToasts {

    private static final long SHOW_MS = 3000;
    private static final long FADE_MS = 250;
    private static final int MAX = 4;

    private static final List<Toast> TOASTS = new ArrayList<>();

    private VoiceToasts() {}

    /** A notice; an {@code alert} is drawn in the warning colour. */
    public record Toast(String text, boolean alert, long shownAt) {
        /** Opacity now: fades in, holds, then fades out. */
        public float alpha() {
            long age = System.currentTimeMillis() - shownAt;
            if (age < FADE_MS) return age / (float) FADE_MS;
            if (age > SHOW_MS - FADE_MS) return Math.max(0f, (SHOW_MS - age) / (float) FADE_MS);
            return 1f;
        }
    }

    public static synchronized void show(String text, boolean alert) {
        TOASTS.add(new Toast(text, alert, System.currentTimeMillis()));
        while (TOASTS.size() > MAX) {
            TOASTS.remove(0);
        }
    }

    /** The toasts still showing, oldest first; expired ones are dropped. */
    public static synchronized List<Toast> visible() {
        long now = System.currentTimeMillis();
        TOASTS.removeIf(t -> now - t.shownAt() >= SHOW_MS);
        return List.copyOf(TOASTS);
    }
}
